/*
 * Shows the phone login screen, switches between SMS-code and password entry, and hands all input
 * to a LoginPresenter built in onCreate. The login and WeChat buttons do nothing but show a toast
 * until the agreement box is checked. WeChat login goes through the Umeng share API. Its listener
 * posts the returned code, or an empty string on error or cancel, on the "weixin_login" bus tag,
 * and wechatCallBack receives it on the main thread. The presenter reports back through
 * onCountDownStart, onCountDownReset and onLoginSuccess, and onDestroy detaches it.
 */
package com.fm.hy960.app.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.BusUtils;
import com.fm.hy960.R;
import com.fm.hy960.app.base.HyBaseActivity;
import com.fm.hy960.app.web.AdWebActivity;
import com.fm.hy960.data.GlobalDataRepository;
import com.fm.hy960.widget.CountDownView;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import log.Logger;

import java.util.Map;

import app.media4.ImageUrlHelper;

public class LoginActivity extends HyBaseActivity implements LoginContract.View2, CountDownView.CountDownListener, View.OnClickListener {

    public LoginContract.Presenter presenter;

    //切换登录方式
    public TextView loginByCodeTab;
    public TextView loginByPasswordTab;

    //协议勾选框
    public AppCompatCheckBox agreeCheckBox;

    //input
    public EditText phoneEdit;
    public EditText codeEdit;
    public EditText passwordEdit;
    public CountDownView countDownView;

    /**
     * 检测用户是否已经登录,如果没有登录跳到登陆页面
     *
     * @return false 没有登录
     */
    public static boolean ensureLogin(Context context) {
        if (!GlobalDataRepository.INSTANCE.isUserLogin()) {
            context.startActivity(new Intent(context, LoginActivity.class));
            return false;
        }
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // The presenter must exist before switchLoginMode(true) runs at the end of onCreate,
        // because that call writes the mode into it.
        presenter = new LoginPresenter(this);

        //顶部导航
        findViewById(R.id.iv_back).setOnClickListener(backClickListener);

        //使用协议
        agreeCheckBox = findViewById(R.id.tv_agree_title);

        //登录方式切换
        loginByCodeTab = (TextView) findViewById(R.id.tv_login_by_code);
        loginByPasswordTab = (TextView) findViewById(R.id.tv_login_by_password);
        passwordEdit = (EditText) findViewById(R.id.et_password);
        loginByCodeTab.setOnClickListener(this);
        loginByPasswordTab.setOnClickListener(this);

        //登录
        findViewById(R.id.tv_login).setOnClickListener(this);

        //第三方登陆
        findViewById(R.id.iv_weichat).setOnClickListener(this);
        findViewById(R.id.iv_qq).setOnClickListener(this);
        findViewById(R.id.tv_user_agreement).setOnClickListener(this);
        findViewById(R.id.tv_user_privacy).setOnClickListener(this);

        //input
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        codeEdit = (EditText) findViewById(R.id.et_code);
        countDownView = (CountDownView) findViewById(R.id.v_count_down);
        countDownView.setCountDownListener(this);
        countDownView.setEnabled(true);
        // Starts in code mode, which matches the presenter's default, and leaves the cursor at the
        // end of the phone field.
        switchLoginMode(true);

    }

    @Override
    public void onDestroy() {
        // Detaching cancels the presenter's pending requests and drops its view reference, so
        // results that arrive after this screen closes do not touch it.
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
        super.onDestroy();
    }

    /**
     * 微信登录回调
     */
    @BusUtils.Bus(tag = "weixin_login", threadMode = BusUtils.ThreadMode.MAIN)
    public void wechatCallBack(String code) {
        Logger.debug("code : " + code);
        if (!TextUtils.isEmpty(code)) {
            presenter.loginByWechat(code);
        } else {
            dismissLoading();
            showErrorResource(R.string.login_wechat_error);
        }
    }

    /**
     * Tells the presenter which field login should validate and send, then shows only that mode's
     * input and empties the hidden one, so a value typed in the other mode is not kept. The tab
     * colors mark the active mode.
     */
    public final void switchLoginMode(boolean isCodeLoginMode) {

        presenter.setCodeLoginMode(isCodeLoginMode);
        if (isCodeLoginMode) {
            loginByCodeTab.setTextColor(ContextCompat.getColor(this, R.color.color_text_login_type));
            loginByPasswordTab.setTextColor(ContextCompat.getColor(this, R.color.color_text_title_light));

            //change view
            passwordEdit.setVisibility(View.GONE);
            codeEdit.setVisibility(View.VISIBLE);
            countDownView.setVisibility(View.VISIBLE);
            //clear password
            passwordEdit.setText("");
        } else {
            loginByCodeTab.setTextColor(ContextCompat.getColor(this, R.color.color_text_title_light));
            loginByPasswordTab.setTextColor(ContextCompat.getColor(this, R.color.color_text_login_type));

            //change view
            passwordEdit.setVisibility(View.VISIBLE);
            codeEdit.setVisibility(View.GONE);
            countDownView.setVisibility(View.GONE);
            //clear code
            codeEdit.setText("");
        }
        //reset focus , point to end
        String text = phoneEdit.getText().toString();
        phoneEdit.requestFocus();
        phoneEdit.setSelection(text.length());

    }

    @Override
    public void onCountDownReset() {
        countDownView.resetCountDown();
    }

    @Override
    public void onCountDownStart() {
        countDownView.startCountDown();
    }

    @Override
    public void onLoginSuccess() {
        finish();
    }

    @Override
    public boolean onCountDownClick() {
        // Only asks the presenter to send the code. The countdown starts when the presenter
        // reports success through onCountDownStart and is reset through onCountDownReset on
        // failure.
        presenter.sendSms(phoneEdit.getText().toString());
        return false;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            //切换登录方式
            case R.id.tv_login_by_code:
                switchLoginMode(true);
                break;
            case R.id.tv_login_by_password:
                switchLoginMode(false);
                break;

            //登录
            case R.id.tv_login:

                // The agreement check is done here, not in the presenter, and return leaves
                // onClick before any request is made.
                if (!agreeCheckBox.isChecked()) {
                    showToast("请阅读并同意《用户协议》和《隐私政策》");
                    return;
                }

                // All three fields are passed, and the presenter validates and sends only the one
                // that matches the mode set by switchLoginMode.
                presenter.login(phoneEdit.getText().toString(), codeEdit.getText().toString(), passwordEdit.getText().toString());
                break;

            case R.id.tv_user_agreement:
                /*用户协议*/
                AdWebActivity.start(this, ImageUrlHelper.getFullUrl("/h5/help/reg"));
                break;
            case R.id.tv_user_privacy:
                /*隐私政策*/
                AdWebActivity.start(this, ImageUrlHelper.getFullUrl("/h5/help/privacy"));
                break;

            //登录 第三方
            case R.id.iv_weichat:

                if (!agreeCheckBox.isChecked()) {
                    showToast("请阅读并同意《用户协议》和《隐私政策》");
                    return;
                }

                loginWithWechat(); //微信登录
                break;

            case R.id.iv_qq:
                showToast("暂未支持");
                break;
        }

    }

    /**
     * 微信登录
     */
    public final void loginWithWechat() {
        // This loading is dismissed either by wechatCallBack, when it gets an empty code, or by
        // the presenter's WeChat request callbacks.
        showLoading();
        UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, authListener);
    }

    public UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            BusUtils.post("weixin_login", map.get("code"));
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            BusUtils.post("weixin_login", "");
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            BusUtils.post("weixin_login", "");
        }
    };
}
