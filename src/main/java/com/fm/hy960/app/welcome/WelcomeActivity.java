/*
 * Runs the launch screen: it asks the presenter for remote config, then either shows the
 * first-launch agreement dialog or carries on directly. After agreement, or on later launches, it
 * shows the returned screen ad with a countdown, or opens MainActivity at once when there is no ad
 * image. A "payload" extra holding JSON jump_type and jump_content skips the ad and stores a jump
 * AdBean in GlobalDataRepository for the main screen. Every exit to the main screen goes through
 * navigateToMain, which forwards the teen-mode flag and finishes this activity.
 */
package com.fm.hy960.app.welcome;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.ixtatia.base.ui.base.BaseActivity;

import com.blankj.utilcode.util.BarUtils;
import com.fm.hy960.R;
import com.fm.hy960.app.HyApplication;
import com.fm.hy960.app.MainActivity;
import com.fm.hy960.bean.AdBean;
import com.fm.hy960.data.GlobalDataRepository;
import com.fm.hy960.data.source.local.PreferenceLocalDataSource;
import com.fm.hy960.widget.dialog.FirstAgreeDialog;

import org.json.JSONException;
import org.json.JSONObject;

import app.media4.ImageLoader;
import app.media4.ImageUrlHelper;

/**
 * 启动页
 */
public class WelcomeActivity extends BaseActivity implements WelcomeContract.View2 {

    public View adCountDownLayout;
    public ImageView adImage;
    public TextView countDownText;
    public WelcomeContract.Presenter presenter;

    public boolean checkTeenMode = false;

    /**
     * Screen ad from the config response; it stays null when the request fails or the response has
     * none, and showAdOrEnter then goes straight to the main screen.
     */
    public AdBean welcomeAd = null;

    public FirstAgreeDialog agreeDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        BarUtils.setStatusBarVisibility(this, false);

        setContentView(R.layout.activity_welcome);
        adCountDownLayout = findViewById(R.id.llAdCountDown);
        countDownText = findViewById(R.id.tvAdCountTime);
        adImage = findViewById(R.id.iv_ad);
        //是否检查青少年模式登录，传给主界面
        checkTeenMode = this.getIntent().getBooleanExtra("checkTeenModeLogin", false);
        presenter = new WelcomePresenter(this);
        // The outcome arrives in onAdLoaded, with null on failure, so the screen waits for that
        // callback before moving on.
        presenter.loadConfig();
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            // Detaching disposes a running countdown and clears the presenter's view reference, so
            // late config or countdown callbacks do nothing after destruction.
            presenter.detachView();
            presenter = null;
        }
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // handlePayloadJump reads getIntent(), so the new payload must become the current intent.
        setIntent(intent);
        handlePayloadJump();
    }

    @Override
    public void onAdLoaded(AdBean ad) {
        welcomeAd = ad;
        // On first open the payload extra is not checked; the agreement dialog decides what
        // happens next.
        if (PreferenceLocalDataSource.INSTANCE.getKeyFirstOpen()) {
            //展示用户协议
            showAgreeDialog();
        } else {
            // If a payload extra parses, this navigates to MainActivity and finishes, and the ad
            // logic is skipped.
            handlePayloadJump();
            // isFinishing is true when handlePayloadJump has already navigated, which prevents a
            // second navigation.
            if (!isFinishing()) {
                showAdOrEnter();
            }
        }
    }

    public final void showAdOrEnter() {
        if (welcomeAd != null && welcomeAd.getImage() != null) {
            //展示广告图片
            adImage.setVisibility(View.VISIBLE);
            adCountDownLayout.setVisibility(View.VISIBLE);
            adCountDownLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    navigateToMain();
                }
            });
            adImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Storing the ad before navigating hands it to the main screen; tapping the
                    // countdown area instead skips the ad and leaves it unset.
                    GlobalDataRepository.INSTANCE.setWelcomeAd(welcomeAd);
                    navigateToMain();
                }
            });
            ImageLoader.loadCenterCrop(adImage, ImageUrlHelper.getFullUrl(welcomeAd.getImage().getImage()));
            presenter.startCountDown();
        } else {
            navigateToMain();
        }
    }

    @Override
    public void showCountDown(String countDownNumber) {
        countDownText.setText(countDownNumber);
    }

    @Override
    public void navigateToMain() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("checkTeenModeLogin", checkTeenMode);
        // CLEAR_TOP with SINGLE_TOP reuses a MainActivity already in the task instead of stacking
        // a new one, and delivers these extras through its onNewIntent.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    public final void showAgreeDialog() {
        agreeDialog = FirstAgreeDialog.newInstance();
        agreeDialog.setAgreeListener(new FirstAgreeDialog.AgreeListener() {
            @Override
            public void onAgree() {
                //用户同意协议后，展示广告或直接进入主界面
                HyApplication.getInstance().initThirdPartySdks();
                BarUtils.setStatusBarVisibility(WelcomeActivity.this, false);
                // The flag is cleared only on agreement; declining finishes without clearing it,
                // so the dialog appears again on the next launch.
                PreferenceLocalDataSource.INSTANCE.setKeyFirstOpen(false);
                showAdOrEnter();
            }

            @Override
            public void onDisagree() {
                //用户不同意协议，退出当前界面
                finish();
            }
        });
        agreeDialog.show(getSupportFragmentManager(), "agree");
    }

    public final void handlePayloadJump() {
        Intent myI = this.getIntent();
        if (myI == null || !myI.hasExtra("payload")) {
            return;
        }
        String jsonString = myI.getStringExtra("payload");
        try {
            JSONObject json = new JSONObject(jsonString);
            // getString throws JSONException when either key is missing; the exception is printed
            // and the method returns without navigating, so onAdLoaded goes on to the ad.
            String jumpType = json.getString("jump_type");
            String jumpContent = json.getString("jump_content");
            AdBean jumpAd = new AdBean();
            jumpAd.setJumpType(jumpType);
            jumpAd.setJumpContent(jumpContent);
            GlobalDataRepository.INSTANCE.setWelcomeAd(jumpAd);
            navigateToMain();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
