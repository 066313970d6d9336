/*
 * Shows the anchor's income summary and lets the anchor request a withdrawal. onCreate creates the
 * CompositeDisposable before initViews, which registers with BusUtils and calls loadAchorInfo.
 * loadAchorInfo fills in the this-month, total and not-withdrawn amounts, enables the apply button
 * only when the not-withdrawn amount is nonzero, and shows whether a withdrawal account is set. A
 * click on the button disables it and calls startApply. Success zeroes the balance and leaves the
 * button disabled, while failure re-enables it. IsSet updates the account hint when a bus message
 * arrives under IS_SET_TAG.
 */
package com.fm.hy960.app.gongzuotai.profit;

import android.text.TextUtils;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.BusUtils;
import com.fm.hy960.R;
import com.fm.hy960.app.base.HyBaseActivity;
import com.fm.hy960.app.gongzuotai.account.AccountActivity;
import com.fm.hy960.app.gongzuotai.allmoney.AllMoneyActivity;
import com.fm.hy960.app.gongzuotai.nowmoney.NowMoneyYgActivity;
import com.fm.hy960.app.gongzuotai.problem.NormalProblemActivity;
import com.fm.hy960.bean.AchorInfoBean;
import com.fm.hy960.bean.BaseResponse;
import com.fm.hy960.data.source.remote.ApiDataSource;

import log.Logger;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import net.ellazo.BaseSubscriber;

import rx.RxSchedulers;

/**
 * 我的收益
 */
public class MyProfitActivity extends HyBaseActivity implements View.OnClickListener{
    public CompositeDisposable disposables;
    /**
     * A message value of "isTrue" means an account is set. Any other value means it is not.
     */
    public static final String IS_SET_TAG = "isSet";//标记是否设置了账户
    public TextView nowMonthYgView;
    public TextView allMoneyView;
    public TextView noMoneyView;
    public TextView isSetAccountView;
    public TextView startSqView;

    /**
     * Runs on the main thread, so it may touch views directly. It is only delivered after the
     * BusUtils.register call in initViews.
     */
    @BusUtils.Bus(tag = IS_SET_TAG,threadMode = BusUtils.ThreadMode.MAIN)
    public void IsSet(String isSet){
        // A null message would throw here. Only the exact string "isTrue" clears the "not yet set"
        // hint.
        if (isSet.equals("isTrue")){
            isSetAccountView.setText("");
        }else {
            isSetAccountView.setText("尚未设置");
        }
    }

    public final void loadAchorInfo(){
        addDisposable(
                ApiDataSource.INSTANCE.getAchorInfo()
                        .compose(RxSchedulers.mainThread())
                        .subscribeWith(new BaseSubscriber<BaseResponse<AchorInfoBean>>() {
                            // Failures are ignored, so the views keep their layout defaults and
                            // the apply button stays disabled from initViews.
                            @Override
                            public void onFailure(String code, String message) {

                            }

                            @Override
                            public void onSuccess(BaseResponse<AchorInfoBean> response) {
                                nowMonthYgView.setText(response.getData().getIncome().getThis_month());
                                allMoneyView.setText(response.getData().getIncome().getAll());
                                noMoneyView.setText(response.getData().getIncome().getNot_withdraw());

                                // The button state comes from the text just set; empty counts as
                                // 0. For example, "0.00" disables the button, "12.50" enables it.
                                double isNo = Double.valueOf(TextUtils.isEmpty(noMoneyView.getText()) ? "0" : noMoneyView.getText().toString());
                                // Double.valueOf throws NumberFormatException if the server sends
                                // non-numeric text, which stops the rest of this callback.
                                if (isNo == 0){
                                    // A zero balance gets the grey look and cannot be clicked.
                                    startSqView.setBackgroundResource(R.drawable.sqjs_cccccc);
                                    startSqView.setTextColor(Color.parseColor("#ffffff"));
                                    startSqView.setClickable(false);
                                }else {
                                    // A nonzero balance gets the highlighted look and becomes
                                    // clickable.
                                    startSqView.setBackgroundResource(R.drawable.sqjs_ffede9);
                                    startSqView.setTextColor(Color.parseColor("#FF6B52"));
                                    startSqView.setClickable(true);
                                }

                                // A null withdrawal account means none is set. This produces the
                                // same texts as IsSet.
                                if (response.getData().getWithdraw_account() == null){
                                    isSetAccountView.setText("尚未设置");
                                }else {
                                    isSetAccountView.setText("");
                                }
                            }
                        })
        );
    }



    /**
     * Sends the withdrawal request. onClick has already disabled the button, so repeated taps
     * cannot send a second request while this one is in flight.
     */
    public final void startApply(){
        addDisposable(
                ApiDataSource.INSTANCE.startShenqin()
                        .compose(RxSchedulers.mainThread())
                        .subscribeWith(new BaseSubscriber<BaseResponse>() {
                            @Override
                            public void onFailure(String code, String message) {
                                Logger.log(message);
                                // Re-enables the button so the request can be retried. Its
                                // background and colour stay as loadAchorInfo set them.
                                startSqView.setClickable(true);
                            }

                            @Override
                            public void onSuccess(BaseResponse response) {
                                // Sets the balance to zero locally instead of reloading, and
                                // applies the same disabled look that loadAchorInfo uses for a
                                // zero balance.
                                noMoneyView.setText("0.00");
                                startSqView.setBackgroundResource(R.drawable.sqjs_cccccc);
                                startSqView.setTextColor(Color.parseColor("#ffffff"));
                                startSqView.setClickable(false);
                                showToast("请耐心等待审核");
                            }
                        })
        );
    }

    public void addDisposable(Disposable disposable) {
        // If disposables is still null or has been disposed, the subscription runs untracked and
        // onDestroy cannot cancel it.
        if (disposables != null && !disposables.isDisposed()) {
            disposables.add(disposable);
        }
    }
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.myprofit_activity);
        // This must come before initViews, because initViews calls loadAchorInfo, whose
        // subscription would otherwise go untracked.
        this.disposables = new CompositeDisposable();
        initViews();
    }



    @Override
    public void onDestroy() {
        // Cancels pending requests so their callbacks do not write to the views of a destroyed
        // activity.
        if (disposables != null && !disposables.isDisposed()) {
            disposables.clear();
        }
        // Matches the register call in initViews.
        BusUtils.unregister(this);
        super.onDestroy();
    }

    public final void initViews(){
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });
        findViewById(R.id.cjwt_img).setOnClickListener(this);
        findViewById(R.id.ygMoney_view).setOnClickListener(this);
        findViewById(R.id.allMoney_view).setOnClickListener(this);
        findViewById(R.id.account_view).setOnClickListener(this);

        nowMonthYgView = findViewById(R.id.nowMonth_yg);
        allMoneyView = findViewById(R.id.allMoney);
        noMoneyView =  findViewById(R.id.noMoney);
        isSetAccountView =  findViewById(R.id.isSetAccount);
        startSqView =  findViewById(R.id.startSq);
        startSqView.setOnClickListener(this);
        // The button stays disabled until loadAchorInfo reports a nonzero not-withdrawn amount.
        startSqView.setClickable(false);

        // Registration comes after the view lookups, because IsSet writes to isSetAccountView.
        BusUtils.register(this);

        // This must run last, because its callback writes to every view looked up above.
        loadAchorInfo();
    }

    @Override
    public void onClick(View v) {
        // Each case assigns the intent at most once, which lets it be final.
        final Intent intent;
        switch (v.getId()){
            case R.id.cjwt_img:
                openActivity(NormalProblemActivity.class);
                break;
            case R.id.ygMoney_view:
                intent = new Intent(MyProfitActivity.this,NowMoneyYgActivity.class);
                // Passes the amount text as currently shown. Before loadAchorInfo succeeds, that
                // is the layout's default text.
                intent.putExtra("money",nowMonthYgView.getText().toString());
                startActivity(intent);
                break;
            case R.id.allMoney_view:
                intent = new Intent(MyProfitActivity.this,AllMoneyActivity.class);
                intent.putExtra("money",allMoneyView.getText().toString());
                startActivity(intent);
                break;
            case R.id.account_view:
                openActivity(AccountActivity.class);
                break;
            case R.id.startSq:
                // Disabling the button before the request means a second tap before the response
                // does nothing.
                startSqView.setClickable(false);
                startApply();
                break;
            default:
                break;
        }
    }


}
