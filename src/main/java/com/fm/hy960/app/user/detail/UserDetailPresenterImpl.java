/*
 * setUserInfo or setUserId must come before loadUserInfo, which requests the profile by ID and
 * hands the view the tab list. buyGift requests an order for the same user. detachView disposes
 * every pending request and drops the view, and each callback checks the view first, so nothing
 * reaches a detached screen.
 */
package com.fm.hy960.app.user.detail;

import com.fm.hy960.bean.BaseResponse;
import com.fm.hy960.bean.BaseUserInfoBean;
import com.fm.hy960.bean.GiftBean;
import com.fm.hy960.bean.OrderBean;
import com.fm.hy960.bean.UserDetailBean;
import com.fm.hy960.data.source.remote.ApiDataSource;

import net.ellazo.BaseSubscriber;

import java.util.ArrayList;
import java.util.List;

import cn.ixtatia.base.ui.base.BaseFragment;
import io.reactivex.disposables.CompositeDisposable;
import rx.RxSchedulers;

/**
 * Loads a profile and builds its tabs: the info tab alone for a plain user; info, works, articles
 * and posts for a creator (identity above 0), in the order of R.array.user_detail_tab.
 */
public class UserDetailPresenterImpl implements UserDetailContract.UserDetailPresenter {
    private UserDetailContract.UserDetailView view;
    private final CompositeDisposable disposables = new CompositeDisposable();
    private BaseUserInfoBean userInfo;
    private long userId;

    public UserDetailPresenterImpl(UserDetailContract.UserDetailView view) {
        this.view = view;
    }

    @Override
    public void setUserInfo(BaseUserInfoBean info) {
        userInfo = info;
        // Keeps the ID in step with the object so loadUserInfo requests the same user; a null info
        // leaves the previous ID.
        if (info != null) userId = info.getId();
    }

    @Override
    public void setUserId(long userId) {
        this.userId = userId;
    }

    @Override
    public void loadUserInfo() {
        // Shows what is already known at once; the full request follows.
        if (userInfo != null) view.showUserInfo(userInfo);
        disposables.add(ApiDataSource.INSTANCE.getUserInfo(userId)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new BaseSubscriber<BaseResponse<UserDetailBean>>() {
                    @Override
                    public void onSuccess(BaseResponse<UserDetailBean> response) {
                        UserDetailBean d = response.getData();
                        // An empty reply is also skipped silently, with no error shown.
                        if (view == null || d == null) return;
                        List<BaseFragment> tabs = new ArrayList<>();
                        tabs.add(UserInfoFragment.newInstance(d));
                        // Example: identity 0 gives only UserInfoFragment; identity 1 adds
                        // UserProgramFragment, UseNewsFragment and UserPostFragment after it.
                        if (d.getIdentity() > 0) {
                            tabs.add(UserProgramFragment.newInstance(d));
                            tabs.add(UseNewsFragment.newInstance(d));
                            tabs.add(UserPostFragment.newInstance(d));
                        }
                        view.showUserDetail(d, tabs);
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        if (view != null) view.showError(msg);
                    }
                }));
    }

    @Override
    public void buyGift(GiftBean gift) {
        // Passes "alipay" and "gift" with the gift's ID, this user's ID narrowed to int and 0;
        // gift must not be null.
        disposables.add(ApiDataSource.INSTANCE.getOrderInfo("alipay", "gift", gift.getId(), (int) userId, 0)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new BaseSubscriber<BaseResponse<OrderBean>>() {
                    @Override
                    public void onSuccess(BaseResponse<OrderBean> response) {
                        if (view != null) view.onOrderCreated(response.getData());
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        if (view != null) view.showError(msg);
                    }
                }));
    }

    @Override
    public void detachView() {
        // After dispose, the CompositeDisposable disposes anything added later at once, so this
        // presenter cannot load again after detaching.
        disposables.dispose();
        view = null;
    }
}
