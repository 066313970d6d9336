/*
 * Shows a user's profile: avatar, identity badge, name, follow button, praise, follow and fan
 * counts, and a pager of content fragments supplied by the presenter. onCreate takes the user from
 * the intent, builds the views and asks the presenter to load. showUserDetail then fills the
 * header, sets up the tabs and wires the follow, fans and reward buttons. The reward button opens
 * a gift dialog, and a chosen gift arrives on the "giftSet" bus tag for the presenter to buy. The
 * resulting order is paid through Alipay on a worker thread, and the outcome is posted to
 * payHandler and shown as a toast.
 */
package com.fm.hy960.app.user.detail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.ixtatia.base.ui.base.BaseFragment;

import com.alipay.sdk.app.AuthTask;
import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.LogUtils;
import com.flyco.tablayout.SlidingTabLayout;
import com.fm.hy960.R;
import com.fm.hy960.app.base.HyBaseActivity;
import com.fm.hy960.app.fanslist.FansListActivity;
import com.fm.hy960.app.followlist.FollowListActivity;
import com.fm.hy960.bean.BaseUserInfoBean;
import com.fm.hy960.bean.GiftBean;
import com.fm.hy960.bean.OrderBean;
import com.fm.hy960.bean.UserDetailBean;
import com.fm.hy960.data.GlobalDataRepository;
import com.fm.hy960.widget.FollowUserLayout;
import com.fm.hy960.wky.dialog.AudiceGiftListDialog;

import app.media2.PayResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.media4.ImageLoader;
import app.media4.ImageUrlHelper;
import app.media4.ToastHelper;

public class UserDetailActivity extends HyBaseActivity implements UserDetailContract.UserDetailView {
    /**
     * Message code for the Alipay result sent from the pay thread to payHandler.
     */
    public static final int MSG_PAY_RESULT = 2;

    /**
     * Pages shown by pagerAdapter; the list stays empty until showUserDetail adds the presenter's
     * fragments.
     */
    public List<BaseFragment> fragments = new ArrayList<>();
    /**
     * Page titles chosen in showUserDetail; getPageTitle indexes this array by position, so it
     * needs an entry for each fragment.
     */
    public String[] tabTitles;
    public ViewPager viewPager;
    public DetailPagerAdapter pagerAdapter;
    public SlidingTabLayout tabLayout;

    public FollowUserLayout followUserLayout;
    public ImageView avatarView;
    public ImageView identityView;
    public TextView nameView;
    public TextView praiseCountView;
    public TextView followCountView;
    public TextView fansCountView;

    /**
     * An int, because onCreate casts the ids from the intent down from long; it is used for the
     * own-profile check and passed to the follow and fans screens.
     */
    public int userId;
    public TextView rewardView;
    /**
     * One dialog per activity; sendGift uses isAdded to tell whether it is showing.
     */
    public AudiceGiftListDialog giftDialog;
    public UserDetailContract.UserDetailPresenter presenter;

    /**
     * Created with the activity on the main thread, so handleMessage runs there and can show
     * toasts.
     */
    @SuppressLint("HandlerLeak")
    public Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PAY_RESULT:
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj, true);
                    LogUtils.e("authResult " + payResult.getResultStatus());
                    // Only a result status of exactly "9000" is reported as success; anything
                    // else, null included, is reported as failure.
                    if (TextUtils.equals(payResult.getResultStatus(), "9000")) {
                        ToastHelper.showResultToast(UserDetailActivity.this, Boolean.TRUE, "支付成功");
                    } else {
                        ToastHelper.showResultToast(UserDetailActivity.this, Boolean.FALSE, "支付失败");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public static void startWithInfo(Context context, BaseUserInfoBean baseUserInfoBean) {
        Intent intent = new Intent(context, UserDetailActivity.class);
        intent.putExtra("base_info", baseUserInfoBean);
        context.startActivity(intent);
    }

    /**
     * The id is sent as the "work_id" extra, which onCreate passes to the presenter's setUserId.
     */
    public static void startWithWorkId(Context context, long id) {
        Intent intent = new Intent(context, UserDetailActivity.class);
        intent.putExtra("work_id", id);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_detail);
        presenter = new UserDetailPresenterImpl(this);
        // Registered here and unregistered in onDestroy, so sendGift receives events only while
        // this activity exists.
        BusUtils.register(this);
        giftDialog = new AudiceGiftListDialog(1);
        if (getIntent() != null) {
            // If both extras are present, the work_id branch runs last and its id wins.
            if (getIntent().hasExtra("base_info")) {
                presenter.setUserInfo((BaseUserInfoBean) getIntent().getSerializableExtra("base_info"));
                userId = (int) ((BaseUserInfoBean) getIntent().getSerializableExtra("base_info")).getId();
            }
            if (getIntent().hasExtra("work_id")) {
                presenter.setUserId(getIntent().getLongExtra("work_id", 0));
                userId = (int) getIntent().getLongExtra("work_id", 0);
            }
        }
        findViewById(R.id.iv_back).setOnClickListener(backClickListener);
        // Must follow the extras above, because initViews compares userId with the logged-in user.
        initViews();
        presenter.loadUserInfo();
    }

    @Override
    public void onDestroy() {
        BusUtils.unregister(this);
        if (presenter != null) {
            presenter.detachView();
        }
        super.onDestroy();
    }

    public final void initViews() {
        followUserLayout = findViewById(R.id.v_subscribe);
        avatarView = findViewById(R.id.iv_user_avatar);
        identityView = findViewById(R.id.iv_user_avatar_wk);
        nameView = findViewById(R.id.tv_user_name);
        praiseCountView = findViewById(R.id.tv_praise_count);
        followCountView = findViewById(R.id.tv_follow_count);
        fansCountView = findViewById(R.id.tv_fans_count);
        viewPager = findViewById(R.id.vp_content);
        tabLayout = findViewById(R.id.tb_detail);
        // tabs多时才显示tab栏容器
        pagerAdapter = new DetailPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager);
        findViewById(R.id.cl_tab_bar).setVisibility(View.GONE);
        rewardView = findViewById(R.id.dashang);
        // On one's own profile the reward button is hidden; for a guest it stays visible.
        if (GlobalDataRepository.INSTANCE.isUserLogin() && GlobalDataRepository.INSTANCE.getLoginUserInfo().getId() == userId) {
            rewardView.setVisibility(View.GONE);
        }
    }

    @BusUtils.Bus(tag = "giftSet", threadMode = BusUtils.ThreadMode.MAIN)
    public void sendGift(GiftBean giftBean) {
        // Every open screen with a gift dialog hears the tag; only the one showing its dialog buys.
        if (!giftDialog.isAdded()) return;
        presenter.buyGift(giftBean);
        giftDialog.dismiss();
    }

    @Override
    public void showUserDetail(UserDetailBean userInfoBean, List<BaseFragment> list) {
        // The load may finish after the screen has closed; in that case no view is touched.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        showUserInfo(userInfoBean);
        // 显示内容信息
        if (list != null) {
            // One page hides the tab bar and uses the simple title array; two or more show the bar
            // with the full array.
            if (list.size() == 1) {
                findViewById(R.id.cl_tab_bar).setVisibility(View.GONE);
                tabTitles = getResources().getStringArray(R.array.user_detail_simple_tab);
            } else {
                findViewById(R.id.cl_tab_bar).setVisibility(View.VISIBLE);
                tabTitles = getResources().getStringArray(R.array.user_detail_tab);
            }
            // Appended to the existing list, then both the pager and the tab strip are told to
            // rebuild.
            fragments.addAll(list);
            pagerAdapter.notifyDataSetChanged();
            tabLayout.notifyDataSetChanged();
        }

        praiseCountView.setText(String.valueOf(userInfoBean.getPraiseCount()));
        followCountView.setText(String.valueOf(userInfoBean.getFollowCount()));
        findViewById(R.id.tv_follow_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserDetailActivity.this, FollowListActivity.class);
                intent.putExtra("userId", userId);
                startActivity(intent);
            }
        });
        findViewById(R.id.tv_fans_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserDetailActivity.this, FansListActivity.class);
                intent.putExtra("userId", userId);
                startActivity(intent);
            }
        });
        // Opens the gift dialog; the chosen gift comes back through sendGift.
        rewardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                giftDialog.showDialog(getSupportFragmentManager());
            }
        });
    }

    /**
     * showUserDetail also calls this, so the header is filled from both the basic info and the
     * full detail.
     */
    @Override
    public void showUserInfo(BaseUserInfoBean userInfoBean) {
        ImageLoader.loadCircleAvatar(avatarView, ImageUrlHelper.getFullUrl(userInfoBean.getAvatar()));
        // Identities 1 and 2 each get a badge; any other value leaves identityView as it was.
        if (userInfoBean.getIdentity() == 1) {
            identityView.setImageResource(R.drawable.txk_grzb);
        } else if (userInfoBean.getIdentity() == 2) {
            identityView.setImageResource(R.drawable.txk_qyzb);
        }
        nameView.setText(userInfoBean.getNickname());
        followUserLayout.setUserInfo(userInfoBean);
        fansCountView.setText(String.valueOf(userInfoBean.getFans_count()));
    }

    @Override
    public void onOrderCreated(OrderBean orderBean) {
        payByAlipay(orderBean.getOrderInfo());
    }

    /**
     * 支付宝支付业务
     *
     * @param orderInfo
     */
    public void payByAlipay(String orderInfo) {
        final String info = orderInfo;
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // authV2 hands its result back as a return value, so it runs on this separate
                // thread and the map is posted to payHandler as MSG_PAY_RESULT.
                AuthTask alipay = new AuthTask(UserDetailActivity.this);
                Map<String, String> result = alipay.authV2(info, true);
                Message msg = new Message();
                msg.what = MSG_PAY_RESULT;
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    public class DetailPagerAdapter extends FragmentPagerAdapter {
        public DetailPagerAdapter(FragmentManager fragmentManager) {
            // Only the visible page is moved to the resumed state; the neighbouring pages stay
            // started.
            super(fragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
    }

    /**
     * Taps on view open this screen through startWithWorkId with the given id.
     */
    public static void bindWorkClick(View view, final long workId) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserDetailActivity.startWithWorkId(v.getContext(), workId);
            }
        });
    }

    /**
     * Taps on view open this screen through startWithInfo with the captured info object.
     */
    public static void bindUserClick(View view, final BaseUserInfoBean info) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserDetailActivity.startWithInfo(v.getContext(), info);
            }
        });
    }
}
