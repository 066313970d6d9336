/*
 * Pairs the profile screen with its presenter: the presenter gets a user as a full info object or
 * just an ID, loads details and gift orders, and reports back through the view's three callbacks.
 */
package com.fm.hy960.app.user.detail;

import com.fm.hy960.bean.BaseUserInfoBean;
import com.fm.hy960.bean.GiftBean;
import com.fm.hy960.bean.OrderBean;
import com.fm.hy960.bean.UserDetailBean;

import java.util.List;

import cn.ixtatia.base.ui.base.BaseFragment;
import mvp.BasePresenter;
import mvp.BaseView;

/**
 * Contract between a user's profile page and its presenter.
 */
public class UserDetailContract {

    public interface UserDetailView extends BaseView {
        /**
         * tabs arrive already built and ordered by the presenter.
         */
        void showUserDetail(UserDetailBean detail, List<BaseFragment> tabs);

        void showUserInfo(BaseUserInfoBean info);

        void onOrderCreated(OrderBean order);
    }

    public interface UserDetailPresenter extends BasePresenter {
        void setUserInfo(BaseUserInfoBean info);

        void setUserId(long userId);

        void loadUserInfo();

        void buyGift(GiftBean gift);
    }
}
