package com.fm.hy960.app.login;

import mvp.BasePresenter;
import mvp.BaseView;

public class LoginContract {

    /**
     * login checks the phone first, then only the code or only the password, following
     * setCodeLoginMode.
     */
    public interface Presenter extends BasePresenter {
        void login(String telephone, String code, String password);

        void setAgreementChecked(boolean checked);

        void setCodeLoginMode(boolean checked);

        void sendSms(String telephone);

        void loginByWechat(String code);
    }

    public interface View2 extends BaseView {

        void onCountDownReset();

        void onCountDownStart();

        void onLoginSuccess();
    }

}
