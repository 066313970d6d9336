/*
 * Links the account screen and its presenter: the presenter loads or submits account data, and the
 * view shows it or closes after a save.
 */
package com.fm.hy960.app.gongzuotai.account;

import com.fm.hy960.bean.AchorInfoBean;

import mvp.BasePresenter;
import mvp.BaseView;

public class AccountContract {
    public interface AccountPresenter extends BasePresenter {
        void submitAccount(String truename, String mobile, String alipayAccount);
        void getAccount();
    }
    public interface AccountView extends BaseView {
        void finishPage();
        void showAccountInfo(AchorInfoBean resultMsg);
    }

}
