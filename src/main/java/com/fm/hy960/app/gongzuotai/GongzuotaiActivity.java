/*
 * Workbench screen for the logged-in user. onCreate creates the presenter, wires the tile clicks
 * and calls initViews, which binds the views, draws the cached login profile and asks the
 * presenter for anchor statistics. The presenter answers later through showAnchorInfo, which fills
 * the counters, the income figures and the pending-application hint. Clicks open other screens,
 * and the live tile goes through a two-choice bottom dialog first. The presenter must exist before
 * initViews runs, and onDestroy detaches it so a late network result does nothing once the screen
 * has finished.
 */
package com.fm.hy960.app.gongzuotai;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.fm.hy960.R;
import com.fm.hy960.app.base.HyBaseActivity;
import com.fm.hy960.app.circle.manage.CircleManageActivity;
import com.fm.hy960.app.gongzuotai.bgmusic.BgMusicActivity;
import com.fm.hy960.app.gongzuotai.liveTransaction.LiveTransactionActivity;
import com.fm.hy960.app.gongzuotai.profit.MyProfitActivity;
import com.fm.hy960.app.login.LoginActivity;
import com.fm.hy960.app.mine.MyRecordActivity;
import com.fm.hy960.app.mine.MyWorksActivity;
import com.fm.hy960.app.web.AdWebActivity;
import com.fm.hy960.bean.AchorInfoBean;
import com.fm.hy960.data.GlobalDataRepository;
import com.fm.hy960.wky.ui.capturestart.CaptureStartActivity;
import com.fm.hy960.wky.ui.captureyuyue.CaptureYuyueActivity;

import app.chat.dialog.UploadDialog;
import app.media4.ImageLoader;
import app.media4.ImageUrlHelper;

public class GongzuotaiActivity extends HyBaseActivity implements View.OnClickListener, GongzuotaiContract.GongzuotaiView {

    /**
     * Created in onCreate before initViews, which uses it straight away; onDestroy detaches it and
     * sets it to null.
     */
    public GongzuotaiPresenterImpl presenter;

    public ImageView backButton;//返回按钮
    public ImageView msgIcon;
    public TextView stNumText;//阅读量
    public TextView dyNumText;//订阅数
    public TextView fxNumText;//分销赞
    public TextView monthMoneyText;//本月收益
    public TextView totalMoneyText;//累计收益
    public TextView balanceMoneyText;//未提现余额
    public TextView pendingText;//待处理

    public ImageView avatarImage;//头像
    public ImageView avatarBadgeImage;//头像标志
    public TextView userNameText;//名字

    /**
     * Must run after setContentView and after presenter is assigned, because it ends by calling
     * presenter.loadAnchorInfo().
     */
    public final void initViews() {
        backButton = findViewById(R.id.back);
        stNumText = findViewById(R.id.st_num);
        dyNumText = findViewById(R.id.dy_num);
        fxNumText = findViewById(R.id.fx_num);
        monthMoneyText = findViewById(R.id.month_money);
        totalMoneyText = findViewById(R.id.leiji_money);
        balanceMoneyText = findViewById(R.id.yue_money);
        msgIcon = findViewById(R.id.isMsg);
        pendingText = findViewById(R.id.daichuli);
        avatarImage = findViewById(R.id.avatar);
        avatarBadgeImage = findViewById(R.id.avatarWk);
        userNameText = findViewById(R.id.user_name);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The header is drawn at once from the locally held login user, so it is filled before the
        // network request returns.
        updateUserInfo();
        presenter.loadAnchorInfo();
    }

    /**
     * Reads the login user from GlobalDataRepository for each value. Identity 1 and identity 2
     * each pick a badge drawable; any other value leaves the badge as the layout set it.
     */
    public final void updateUserInfo() {
        ImageLoader.loadCircleAvatar(avatarImage, ImageUrlHelper.getFullUrl(GlobalDataRepository.INSTANCE.getLoginUserInfo().getAvatar()));
        if (GlobalDataRepository.INSTANCE.getLoginUserInfo().getIdentity() == 1) {
            avatarBadgeImage.setImageResource(R.drawable.txk_grzb);
        } else if (GlobalDataRepository.INSTANCE.getLoginUserInfo().getIdentity() == 2) {
            avatarBadgeImage.setImageResource(R.drawable.txk_qyzb);
        }
        userNameText.setText(GlobalDataRepository.INSTANCE.getLoginUserInfo().getNickname());
    }


    /**
     * Created once in onCreate and reused on every tap of the live tile; its two button listeners
     * are rebound on each tap.
     */
    public UploadDialog liveTypeDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gongzuotai_activity);
        presenter = new GongzuotaiPresenterImpl(this);
        // Dialog title and two choices. The image button later opens the booking screen and the
        // photo button opens the start-now screen.
        liveTypeDialog = new UploadDialog(this, R.style.BottomDialog, "请选择类型", "提前预约", "立即开播");
        findViewById(R.id.my_zhibo).setOnClickListener(this);
        findViewById(R.id.my_zuopin).setOnClickListener(this);
        findViewById(R.id.v_circle_manage).setOnClickListener(this);
        findViewById(R.id.wdsy_zk).setOnClickListener(this);
        findViewById(R.id.jilu).setOnClickListener(this);
        findViewById(R.id.v_background_music).setOnClickListener(this);
        findViewById(R.id.v_zbsc).setOnClickListener(this);
        findViewById(R.id.my_luyin).setOnClickListener(this);
        // Called last because it binds the views and starts the first load through the presenter
        // created above.
        initViews();
    }

    @Override
    public void onDestroy() {
        // Detaching clears pending requests and the presenter's view reference; the field is then
        // nulled so nothing reuses the detached presenter.
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
        super.onDestroy();
    }

    /**
     * Each server string that is null or empty falls back to a placeholder: counts show "0" and
     * money shows "0.00", so an empty this_month is shown as "0.00". getMedia() and getIncome()
     * are dereferenced directly, so both must be present in the response.
     */
    @Override
    public void showAnchorInfo(AchorInfoBean resultMsg) {

        stNumText.setText(TextUtils.isEmpty(resultMsg.getMedia().getRead()) ? "0" : resultMsg.getMedia().getRead());
        dyNumText.setText(TextUtils.isEmpty(resultMsg.getMedia().getSubscription()) ? "0" : resultMsg.getMedia().getSubscription());
        fxNumText.setText(TextUtils.isEmpty(resultMsg.getMedia().getPraise()) ? "0" : resultMsg.getMedia().getPraise());
        monthMoneyText.setText(TextUtils.isEmpty(resultMsg.getIncome().getThis_month()) ? "0.00" : resultMsg.getIncome().getThis_month());
        totalMoneyText.setText(TextUtils.isEmpty(resultMsg.getIncome().getAll()) ? "0.00" : resultMsg.getIncome().getAll());//累计收益
        balanceMoneyText.setText(TextUtils.isEmpty(resultMsg.getIncome().getNot_withdraw()) ? "0.00" : resultMsg.getIncome().getNot_withdraw());

        // With getApply_num() equal to 3, the icon shows and the text reads "3条申请待处理". Zero or a
        // negative count hides the icon and clears the text.
        if (resultMsg.getApply_num() > 0) {
            msgIcon.setVisibility(View.VISIBLE);
            pendingText.setText(resultMsg.getApply_num() + "条申请待处理");
        } else {
            msgIcon.setVisibility(View.GONE);
            pendingText.setText("");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_zhibo://开直播
                // The dialog is shown first and its listeners are replaced after that. Each tap
                // attaches fresh handlers that open the chosen screen and then dismiss the dialog.
                liveTypeDialog.show();
                liveTypeDialog.setImageListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openActivity(CaptureYuyueActivity.class);
                        liveTypeDialog.dismiss();
                    }
                });
                liveTypeDialog.setPhotoListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openActivity(CaptureStartActivity.class);
                        liveTypeDialog.dismiss();
                    }
                });
                break;
            case R.id.my_zuopin:
                // Only a true result from ensureLogin opens the works screen; otherwise nothing
                // else happens here.
                if (LoginActivity.ensureLogin(this)) {
                    MyWorksActivity.start(this);
                }
                break;
            case R.id.v_circle_manage://圈子管理
                openActivity(CircleManageActivity.class);
                break;
            case R.id.wdsy_zk:
                openActivity(MyProfitActivity.class);
                break;
            case R.id.jilu://直播结算，跳直播结算页面
                openActivity(LiveTransactionActivity.class);
                break;
            case R.id.v_background_music://背景音乐
                openActivity(BgMusicActivity.class);
                break;

            case R.id.v_zbsc://直播手册
                // The help page path ends with the current user token. ImageUrlHelper turns it
                // into a full URL before AdWebActivity opens it.
                AdWebActivity.start(this, ImageUrlHelper.getFullUrl("/h5/help/opweb/" + GlobalDataRepository.INSTANCE.getUserToken()));
                break;
            case R.id.my_luyin://我的录音
                MyRecordActivity.start(this);
                break;
            default:
                break;
        }
    }
}
