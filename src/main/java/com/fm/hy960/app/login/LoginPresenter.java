/*
 * Validates phone login input, runs the SMS-code, password and WeChat requests through
 * ApiDataSource, and reports results to a LoginContract.View2. Each subscription goes into a
 * CompositeDisposable, and detachView clears it and nulls the view, so callbacks that still arrive
 * skip their work. After a successful login, the token and user are stored in GlobalDataRepository
 * and a "login_change" bus event is posted. The view is then told to close, and loginNeteaseIm
 * signs the same user into NetEase IM with the stored account and token. The mode flag set by
 * setCodeLoginMode decides which credential login checks and sends.
 */
package com.fm.hy960.app.login;

import android.text.TextUtils;

import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.fm.hy960.R;
import com.fm.hy960.bean.BaseResponse;
import com.fm.hy960.bean.LoginBean;
import com.fm.hy960.data.GlobalDataRepository;
import com.fm.hy960.data.source.remote.ApiDataSource;
import com.fm.hy960.wky.AppState;
import com.fm.hy960.wky.bean.Preferences;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

import log.Logger;
import net.ellazo.BaseSubscriber;
import rx.RxSchedulers;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class LoginPresenter implements LoginContract.Presenter {

    /**
     * One flag for all three requests: while any one is in flight, login, sendSms and
     * loginByWechat return at once. Only callbacks that still have a view clear it.
     */
    public boolean isRequesting = false;

    //当前是否是验证码登录模式
    public boolean isCodeLoginMode = true;

    //协议是否已经勾选
    public boolean isAgreementChecked = false;

    public LoginContract.View2 view;
    /**
     * Holds every request subscription so that detachView can cancel them together.
     */
    public CompositeDisposable disposables;

    public LoginPresenter(LoginContract.View2 view) {
        this.view = view;
        disposables = new CompositeDisposable();
    }

    @Override
    public void login(String telephone, String code, String password) {

        // The flag is tested before validation, so a tap during a request neither shows an input
        // error nor starts a second request.
        if (isRequesting) {
            return;
        }

        // mobile error
        if (!RegexUtils.isMobileSimple(telephone)) {
            view.showErrorResource(R.string.login_mobile_error);
            return;
        }

        // The phone is checked by RegexUtils.isMobileSimple in both modes. After that, only the
        // current mode's field is checked and sent, and the other is ignored even if filled. A
        // password needs at least 6 characters: "abc12" (5) is rejected, "abc123" passes. A code
        // only has to be non-empty.
        if (isCodeLoginMode) {
            //code login
            if (TextUtils.isEmpty(code)) {
                view.showErrorResource(R.string.login_code_error);
                return;
            }
        } else {
            //password login
            if (TextUtils.isEmpty(password) || password.length() < 6) {
                view.showErrorResource(R.string.login_password_error);
                return;
            }
        }

        //begin request
        isRequesting = true;
        view.showLoading();

        // The mode is read again here, so the mode that passed validation also picks the call:
        // loginByMobile with the code or loginByPassword with the password. The request is
        // composed with RxSchedulers.applySchedulers before subscribing.
        addDisposable((isCodeLoginMode
                ? ApiDataSource.INSTANCE.loginByMobile(telephone, code)
                : ApiDataSource.INSTANCE.loginByPassword(telephone, password))
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new BaseSubscriber<BaseResponse<LoginBean>>() {
                    @Override
                    public void onFailure(String code, String message) {
                        if (view != null) {
                            isRequesting = false;
                            view.dismissLoading();
                            view.showToast(message);
                        }
                    }

                    @Override
                    public void onSuccess(BaseResponse<LoginBean> t) {
                        if (view != null) {
                            isRequesting = false;
                            // Token and user are stored before BusUtils.post("login_change"), so
                            // listeners see the new login. loginNeteaseIm reads the same stored
                            // user, so it must run after these two lines.
                            GlobalDataRepository.INSTANCE.setUserToken(t.getData().getToken());
                            GlobalDataRepository.INSTANCE.setUserInfo(t.getData().getUser());
                            //通知已经登录
                            BusUtils.post("login_change");
                            view.dismissLoading();
                            view.showSuccessResource(R.string.login_login_success);
                            // onLoginSuccess makes the activity finish, but view stays non-null
                            // until the activity's onDestroy calls detachView. The IM callbacks
                            // started next can still toast through it in that window.
                            view.onLoginSuccess();
                            loginNeteaseIm();
                        }
                    }
                })
        );

    }

    /**
     * Adds only while the composite is not disposed. detachView uses clear(), which disposes the
     * held requests but leaves the composite itself usable, so later additions are still accepted.
     */
    public void addDisposable(Disposable disposable) {
        if (disposables != null && !disposables.isDisposed()) {
            disposables.add(disposable);
        }
    }

    @Override
    public void detachView() {
        // Clearing disposes the in-flight requests so their callbacks stop. Nulling view is what
        // the view != null guards in any callbacks still running test.
        if (disposables != null && !disposables.isDisposed()) {
            disposables.clear();
        }
        view = null;
    }

    //设置协议选中
    @Override
    public void setAgreementChecked(boolean checked) {
        this.isAgreementChecked = checked;
    }

    @Override
    public void setCodeLoginMode(boolean codeLoginMode) {
        // Read by login when it validates and again when it picks the request, so a mode switch
        // between two taps changes what the next login sends.
        isCodeLoginMode = codeLoginMode;
    }

    @Override
    public void sendSms(String telephone) {
        if (isRequesting) {
            return;
        }

        // mobile error
        if (!RegexUtils.isMobileSimple(telephone)) {
            view.showErrorResource(R.string.login_mobile_error);
            return;
        }

        //begin request
        isRequesting = true;
        view.showLoading();

        addDisposable(
                ApiDataSource.INSTANCE.sendSms(telephone)
                        .compose(RxSchedulers.applySchedulers())
                        .subscribeWith(new BaseSubscriber<BaseResponse>() {
                            @Override
                            public void onFailure(String code, String message) {

                                if (view != null) {
                                    isRequesting = false;
                                    view.dismissLoading();
                                    // On failure the countdown is reset so the user can ask for a
                                    // code again. On success it starts, so the countdown runs only
                                    // for a code the server accepted.
                                    view.onCountDownReset();
                                    view.showToast(message);
                                }
                            }

                            @Override
                            public void onSuccess(BaseResponse t) {
                                if (view != null) {
                                    isRequesting = false;
                                    view.dismissLoading();
                                    view.onCountDownStart();
                                    view.showSuccessResource(R.string.login_code_send_success);
                                }
                            }
                        })
        );
    }

    @Override
    public void loginByWechat(String code) {
        // The code is not validated here and no loading is shown, because the activity already
        // showed loading in loginWithWechat and only passes non-empty codes. If another request is
        // running, this code is dropped and the loading stays until that request ends.
        if (isRequesting) {
            return;
        }
        isRequesting = true;
        addDisposable(
                ApiDataSource.INSTANCE.loginByWechat(code)
                        .compose(RxSchedulers.applySchedulers())
                        .subscribeWith(new BaseSubscriber<BaseResponse<LoginBean>>() {
                            @Override
                            public void onFailure(String code, String message) {
                                if (view != null) {
                                    isRequesting = false;
                                    view.dismissLoading();
                                    view.showToast(message);
                                }
                            }

                            @Override
                            public void onSuccess(BaseResponse<LoginBean> t) {
                                if (view != null) {
                                    isRequesting = false;
                                    // Same success order as login: store the token and user first,
                                    // then post "login_change" and call loginNeteaseIm. Both then
                                    // see the new user.
                                    GlobalDataRepository.INSTANCE.setUserToken(t.getData().getToken());
                                    GlobalDataRepository.INSTANCE.setUserInfo(t.getData().getUser());
                                    //通知已经登录
                                    BusUtils.post("login_change");
                                    view.dismissLoading();
                                    view.showSuccessResource(R.string.login_login_success);
                                    view.onLoginSuccess();
                                    loginNeteaseIm();
                                }
                            }
                        })
        );
    }


    //登录网易云
    public void loginNeteaseIm() {
        // Reads the NetEase account and token from the user the caller just stored, so it must run
        // after setUserInfo. The token is saved as room, stream, user and VOD token, and the
        // account as both sid and account, in AppState and in Preferences.
        String account = GlobalDataRepository.INSTANCE.getLoginUserInfo().getYx_accid();
        String token = GlobalDataRepository.INSTANCE.getLoginUserInfo().getYx_token();
        //登录成功之后需要初始化信息的
        AppState.setUserSid(account);
        AppState.setRoomToken(token);
        AppState.setStreamToken(token);
        AppState.setAccount(account);
        Preferences.saveUserSid(account);
        Preferences.saveUserToken(token);
        Preferences.saveUserAccount(account);
        Preferences.saveVodToken(token);

        // 登录LoginInfo
        LoginInfo info = new LoginInfo(account, token);
        // The IM login result does not undo the app login, which has already succeeded. Success is
        // only logged, and a failure code or exception message is toasted only while the view is
        // still attached.
        RequestCallback<LoginInfo> callback =
                new RequestCallback<LoginInfo>() {
                    @Override
                    public void onSuccess(LoginInfo param) {

                        Logger.info("网易云信服务器登录成功");
                    }

                    @Override
                    public void onFailed(int code) {
                        // the login screen may already be closed when this arrives
                        if (view != null) {
                            view.showToast("code——————" + code);
                        }
                    }

                    @Override
                    public void onException(Throwable exception) {
                        String message = exception.getMessage();
                        if (view != null) {
                            view.showToast("message——————" + message);
                        }
                    }
                };
        // login(info) starts the request, and the callback is attached to the returned result with
        // setCallback.
        NIMClient.getService(AuthService.class).login(info)
                .setCallback(callback);
    }

}
