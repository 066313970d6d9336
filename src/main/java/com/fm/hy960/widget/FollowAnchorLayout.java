/*
 * A follow/unfollow toggle for one user bean. setUserInfo or setUserInfoInList binds the bean and
 * draws it through updateState. A click, once ensureLogin passes, calls follow or unfollow. Each
 * of these shows the loading state, sends the bean's id through ApiDataSource and, on the main
 * thread, updates the bean's flag, redraws, shows a toast and posts a "user_follow" bus event.
 * Pending requests live in a CompositeDisposable that is disposed on detach.
 */
package com.fm.hy960.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.ixtatia.base.ui.widget.toast.CustomToast;

import com.blankj.utilcode.util.BusUtils;
import com.fm.hy960.R;
import com.fm.hy960.app.login.LoginActivity;
import com.fm.hy960.bean.BaseResponse;
import com.fm.hy960.bean.BaseUserInfoBean;
import com.fm.hy960.data.GlobalDataRepository;
import com.fm.hy960.data.source.remote.ApiDataSource;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import net.ellazo.BaseSubscriber;

import rx.RxSchedulers;

public class FollowAnchorLayout extends FrameLayout implements View.OnClickListener {

    public ProgressBar loadingBar;

    public TextView followText;

    /**
     * Set to true only by setUserInfoInList and never reset. A followed user is then hidden while
     * still taking up its space.
     */
    public boolean inList = false; // following items within list

    /**
     * Holds the pending follow requests; it is disposed and set to null when the view detaches.
     */
    public CompositeDisposable disposable;

    public BaseUserInfoBean userInfo;

    public FollowAnchorLayout(@NonNull Context context) {
        this(context, null);
    }

    public FollowAnchorLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.view_anchor_follow, this);

        disposable = new CompositeDisposable();

        followText = findViewById(R.id.tv_subscribe);
        loadingBar = findViewById(R.id.pb_loading);
        loadingBar.setVisibility(GONE);

        followText.setOnClickListener(this);
    }

    /**
     * Adds only while the container exists and is not disposed; after detach this call does
     * nothing.
     */
    public void addDisposable(Disposable disposable) {
        if (this.disposable != null && !this.disposable.isDisposed()) {
            this.disposable.add(disposable);
        }
    }

    public final void follow() {
        if (userInfo == null) {
            return;
        }

        showLoading();

        // Captured so the callback changes the bean whose id was sent, even if another bean is
        // bound before the reply arrives.
        final BaseUserInfoBean target = userInfo;
        addDisposable(ApiDataSource.INSTANCE.userFollow(userInfo.getId())
                .compose(RxSchedulers.ioToMain())
                .subscribeWith(new BaseSubscriber<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse baseResponse) {
                        // The flag is written to the bean whose id was sent. The view is
                        // refreshed only if it still shows that bean.
                        if (null == userInfo) {
                            return;
                        }

                        target.setIs_follow(1);
                        if (target == userInfo) {
                            updateState();
                        }
                        CustomToast.INSTANCE.showSuccessToast(getContext(), R.string.work_anchor_follow_success);
                        BusUtils.post("user_follow", target);

                    }

                    @Override
                    public void onFailure(String s, String s1) {
                        if (null == userInfo) {
                            return;
                        }

                        // The bean's flag is unchanged, so updateState redraws the state from
                        // before the click, and the second failure string is shown as the error.
                        updateState();
                        CustomToast.INSTANCE.showErrorToast(getContext(), s1);
                    }
                }));

    }

    /**
     * Hides the loading bar and draws the bound bean: selected with the followed text when
     * is_follow is 1, otherwise unselected with the follow text. With no bean, it only hides the
     * loading bar and makes the view visible.
     */
    public final void updateState() {
        loadingBar.setVisibility(GONE);
        setVisibility(VISIBLE);
        if (null != userInfo) {
            if (userInfo.getIs_follow() == 1) {
                this.setSelected(true);
                followText.setText(R.string.work_anchor_followed);
                if (inList) {
                    setVisibility(INVISIBLE);
                }
            } else {
                this.setSelected(false);
                followText.setText(R.string.work_anchor_follow);
            }
            // The logged-in user's own entry is made INVISIBLE, keeping its space, whatever its
            // follow state.
            if (null != GlobalDataRepository.INSTANCE.getLoginUserInfo() && userInfo.getId() == GlobalDataRepository.INSTANCE.getLoginUserInfo().getId()) {
                setVisibility(INVISIBLE);
            }
        }
    }

    /**
     * Empties the label while waiting; updateState writes it again from the bean.
     */
    public final void showLoading() {
        loadingBar.setVisibility(VISIBLE);
        followText.setText("");
    }

    public final void unfollow() {
        if (userInfo == null) {
            return;
        }

        showLoading();

        final BaseUserInfoBean target = userInfo;
        addDisposable(ApiDataSource.INSTANCE.userUnfollow(userInfo.getId())
                .compose(RxSchedulers.ioToMain())
                .subscribeWith(new BaseSubscriber<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse baseResponse) {
                        if (null == userInfo) {
                            return;
                        }

                        // Here the toast is shown before the view is redrawn; either way the bus
                        // event carries the changed bean.
                        target.setIs_follow(0);
                        CustomToast.INSTANCE.showSuccessToast(getContext(), R.string.work_anchor_follow_remove_success);
                        if (target == userInfo) {
                            updateState();
                        }
                        BusUtils.post("user_follow", target);

                    }

                    @Override
                    public void onFailure(String s, String s1) {
                        if (null == userInfo) {
                            return;
                        }

                        updateState();
                        CustomToast.INSTANCE.showErrorToast(getContext(), s1);
                    }
                }));

    }

    @Override
    public void onClick(View v) {
        if (null == userInfo) {
            return;
        }

        // Acts only when ensureLogin returns true and the click came from the label. A followed
        // user is unfollowed at once, with no confirmation; otherwise the user is followed.
        if (LoginActivity.ensureLogin(getContext())) {
            if (v.getId() == R.id.tv_subscribe) {
                if (userInfo.getIs_follow() == 1) {
                    unfollow();
                } else {
                    follow();
                }
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Disposing here drops all pending requests, and the null makes later addDisposable calls
        // do nothing.
        if (null != disposable && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    public void setUserInfo(BaseUserInfoBean userInfo) {
        this.userInfo = userInfo;
        updateState();
    }

    /**
     * Like setUserInfo, but it also switches on list mode before drawing.
     */
    public void setUserInfoInList(BaseUserInfoBean userInfo) {
        this.userInfo = userInfo;
        this.inList = true;
        updateState();
    }

}
