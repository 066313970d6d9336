/*
 * A follow toggle for one user bean, with an icon, a label and a loading bar. setUserInfo binds
 * the bean and draws it through updateState, which swaps the icon drawable and label by follow
 * state and hides the view for the logged-in user's own entry. A click on the button view, once
 * ensureLogin passes, follows at once or asks for confirmation before unfollowing. Both requests
 * go through ApiDataSource with the bean's id. On the main thread they update the bean's is_follow
 * flag, redraw if the bean is still bound, show a toast and post a "user_follow" bus event.
 * Pending requests live in a CompositeDisposable that is disposed on detach.
 */
package com.fm.hy960.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.chat.dialog.ConfirmDialog;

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

public class FollowUserLayout extends FrameLayout implements View.OnClickListener {

    public ProgressBar loadingBar;

    public TextView followText;

    /**
     * Holds the pending follow requests; it is disposed and set to null when the view detaches.
     */
    public CompositeDisposable disposable;

    public BaseUserInfoBean userInfo;
    public ImageView followIcon;
    public View followButton;

    public FollowUserLayout(@NonNull Context context) {
        this(context, null);
    }

    public FollowUserLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.view_user_follow, this);

        disposable = new CompositeDisposable();

        followText = findViewById(R.id.tv_subscribe);
        followIcon = findViewById(R.id.iv_subscribe);
        followButton = findViewById(R.id.v_subscribe);
        loadingBar = findViewById(R.id.pb_loading);
        loadingBar.setVisibility(GONE);

        // Clicks are handled on the separate button view rather than on the label.
        followButton.setOnClickListener(this);
    }

    /**
     * Adds only while the container exists and is not disposed; after detach the request goes
     * untracked.
     */
    public void addDisposable(Disposable disposable) {
        if (this.disposable != null && !this.disposable.isDisposed()) {
            this.disposable.add(disposable);
        }
    }

    /**
     * Unfollow needs confirmation: the dialog's confirm listener dismisses it and then calls
     * unfollow.
     */
    public final void showCancelDialog(){
        final ConfirmDialog confirmDialog = new ConfirmDialog(getContext(),R.style.BottomDialog,"确定取消关注");
        confirmDialog.show();
        confirmDialog.setConfirmListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
                unfollow();
            }
        });
    }

    public final void follow() {
        if (userInfo == null) {
            return;
        }

        showLoading();

        // Captured so the reply changes the bean whose id was sent, even if setUserInfo binds
        // another user before the response.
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
                        // A null bean means nothing is bound any more, so the callback neither
                        // redraws nor shows a toast.
                        if (null == userInfo) {
                            return;
                        }

                        // The flag still holds its pre-click value, so this redraw undoes the
                        // loading state before the second failure string is shown as an error.
                        updateState();
                        CustomToast.INSTANCE.showErrorToast(getContext(), s1);
                    }
                }));

    }

    /**
     * Hides the loading bar and shows the view and icon, then draws the bean. When is_follow is 1,
     * the view is selected, with the followed drawable and label; any other value leaves it
     * unselected, with the plain drawable and the follow label. With no bean, the label keeps its
     * last text.
     */
    public final void updateState() {
        loadingBar.setVisibility(GONE);
        followIcon.setVisibility(VISIBLE);
        setVisibility(VISIBLE);
        if (null != userInfo) {
            if (userInfo.getIs_follow() == 1) {
                this.setSelected(true);
                followIcon.setImageResource(R.drawable.ic_join_dialing_norm_gz);
                followText.setText(R.string.work_user_followed);
            } else {
                this.setSelected(false);
                followIcon.setImageResource(R.drawable.ic_join_dialing_norm);
                followText.setText(R.string.work_anchor_follow);
            }
            // The logged-in user's own entry is made INVISIBLE, keeping its layout space,
            // whichever follow state it has.
            if (null != GlobalDataRepository.INSTANCE.getLoginUserInfo() && userInfo.getId() == GlobalDataRepository.INSTANCE.getLoginUserInfo().getId()) {
                setVisibility(INVISIBLE);
            }
        }
    }

    /**
     * While waiting, the label is emptied and the icon hidden; updateState shows the icon again
     * and rewrites the label.
     */
    public final void showLoading() {
        loadingBar.setVisibility(VISIBLE);
        followText.setText("");
        followIcon.setVisibility(GONE);
    }

    public final void unfollow() {
        if (userInfo == null) {
            return;
        }

        showLoading();

        // Captured as in follow, so the flag reset hits the bean that was actually unfollowed.
        final BaseUserInfoBean target = userInfo;
        addDisposable(ApiDataSource.INSTANCE.userUnfollow(userInfo.getId())
                .compose(RxSchedulers.ioToMain())
                .subscribeWith(new BaseSubscriber<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse baseResponse) {
                        if (null == userInfo) {
                            return;
                        }

                        // The toast is shown before the redraw here; the bus event carries the
                        // changed bean whether or not it is still bound.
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

        // Proceeds only when ensureLogin returns true and the click came from the button view. A
        // followed user goes through the confirm dialog; anyone else is followed at once.
        if (LoginActivity.ensureLogin(getContext())) {
            if (v.getId() == R.id.v_subscribe) {
                if (userInfo.getIs_follow() == 1) {
                    showCancelDialog();
                } else {
                    follow();
                }
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Disposing drops all pending requests, and the null makes later addDisposable calls do
        // nothing.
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

    /**
     * Binding redraws at once; passing null only resets the loading bar, the icon and the
     * visibility.
     */
    public void setUserInfo(BaseUserInfoBean userInfo) {
        this.userInfo = userInfo;
        updateState();
    }

}
