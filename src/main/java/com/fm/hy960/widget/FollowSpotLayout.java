/*
 * A favourite toggle for one spot bean, drawn as an icon, a label and a loading bar. setSpotInfo
 * binds the bean and draws it through updateState. A click on the button view, once ensureLogin
 * passes, either follows directly or opens a confirm dialog before unfollowing. Both requests go
 * through SpotDataSource with the bean's id. On the main thread they update the bean's isFollow
 * flag, redraw if the bean is still bound, show a toast and post a "spot_follow" bus event.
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
import com.fm.hy960.bean.spot.BaseSpotInfoBean;
import com.fm.hy960.data.source.remote.SpotDataSource;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import net.ellazo.BaseSubscriber;

import rx.RxSchedulers;

public class FollowSpotLayout extends FrameLayout implements View.OnClickListener {

    public ProgressBar loadingBar;

    public TextView followText;

    /**
     * Holds the pending follow requests; it is disposed and set to null when the view detaches.
     */
    public CompositeDisposable disposable;

    public BaseSpotInfoBean spotInfo;
    public ImageView followIcon;
    public View followButton;

    public FollowSpotLayout(@NonNull Context context) {
        this(context, null);
    }

    public FollowSpotLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.view_spot_follow, this);

        disposable = new CompositeDisposable();

        followText = findViewById(R.id.tv_subscribe);
        followIcon = findViewById(R.id.iv_subscribe);
        followButton = findViewById(R.id.v_subscribe);
        loadingBar = findViewById(R.id.pb_loading);
        loadingBar.setVisibility(GONE);

        // Clicks are taken from the separate button view, not from the label or icon.
        followButton.setOnClickListener(this);
    }

    /**
     * Adds only while the container exists and is not disposed; once detached, the call is
     * ignored.
     */
    public void addDisposable(Disposable disposable) {
        if (this.disposable != null && !this.disposable.isDisposed()) {
            this.disposable.add(disposable);
        }
    }

    /**
     * Unfollowing is confirmed first: the confirm listener dismisses the dialog, then sends the
     * unfollow request.
     */
    public final void showCancelDialog(){
        final ConfirmDialog confirmDialog = new ConfirmDialog(getContext(),R.style.BottomDialog,"确定取消收藏");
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
        if (spotInfo == null) {
            return;
        }

        showLoading();

        // Captured so the reply changes the bean whose id was sent, even if setSpotInfo binds
        // another bean in between.
        final BaseSpotInfoBean requested = spotInfo;
        addDisposable(SpotDataSource.INSTANCE.followSpot(spotInfo.getId())
                .compose(RxSchedulers.ioToMain())
                .subscribeWith(new BaseSubscriber<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse baseResponse) {
                        // The flag is written to the bean whose id was sent. The view is
                        // refreshed only if it still shows that bean. A bean cleared in the
                        // meantime gets no update and no toast.
                        if (null == spotInfo) {
                            return;
                        }

                        requested.setIsFollow(1);
                        if (requested == spotInfo) {
                            updateState();
                        }
                        CustomToast.INSTANCE.showSuccessToast(getContext(), "收藏成功");
                        BusUtils.post("spot_follow", requested);

                    }

                    @Override
                    public void onFailure(String s, String s1) {
                        if (null == spotInfo) {
                            return;
                        }

                        // The flag was not changed, so updateState redraws the pre-click state,
                        // then the second failure string is shown as an error toast.
                        updateState();
                        CustomToast.INSTANCE.showErrorToast(getContext(), s1);
                    }
                }));

    }

    /**
     * Hides the loading bar and shows the view and icon, then draws the bean. A followed spot is
     * selected, with its icon hidden and the followed label; any other value of isFollow leaves it
     * unselected, with the icon and the follow label. With no bean, the label keeps whatever text
     * it last had.
     */
    public final void updateState() {
        loadingBar.setVisibility(GONE);
        followIcon.setVisibility(VISIBLE);
        setVisibility(VISIBLE);
        if (null != spotInfo) {
            if (spotInfo.getIsFollow() == 1) {
                this.setSelected(true);
                followIcon.setVisibility(GONE);
                followText.setText("已收藏");
            } else {
                this.setSelected(false);
                followIcon.setVisibility(VISIBLE);
                followText.setText("收藏");
            }
        }
    }

    /**
     * While waiting, the label is emptied and the icon hidden so only the loading bar shows;
     * updateState reverses all three.
     */
    public final void showLoading() {
        loadingBar.setVisibility(VISIBLE);
        followText.setText("");
        followIcon.setVisibility(GONE);
    }

    public final void unfollow() {
        if (spotInfo == null) {
            return;
        }

        showLoading();

        // Captured for the same reason as in follow: the flag change lands on the bean whose id
        // was unfollowed.
        final BaseSpotInfoBean requested = spotInfo;
        addDisposable(SpotDataSource.INSTANCE.unfollowSpot(spotInfo.getId())
                .compose(RxSchedulers.ioToMain())
                .subscribeWith(new BaseSubscriber<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse baseResponse) {
                        if (null == spotInfo) {
                            return;
                        }

                        // The toast comes before the redraw here; the bus event carries the
                        // changed bean either way.
                        requested.setIsFollow(0);
                        CustomToast.INSTANCE.showSuccessToast(getContext(), "已取消收藏");
                        if (requested == spotInfo) {
                            updateState();
                        }
                        BusUtils.post("spot_follow", requested);

                    }

                    @Override
                    public void onFailure(String s, String s1) {
                        if (null == spotInfo) {
                            return;
                        }

                        updateState();
                        CustomToast.INSTANCE.showErrorToast(getContext(), s1);
                    }
                }));

    }

    @Override
    public void onClick(View v) {
        if (null == spotInfo) {
            return;
        }

        // Acts only when ensureLogin returns true and the click came from the button view. A
        // followed spot goes through the confirm dialog; any other spot is followed at once.
        if (LoginActivity.ensureLogin(getContext())) {
            if (v.getId() == R.id.v_subscribe) {
                if (spotInfo.getIsFollow() == 1) {
                    showCancelDialog();
                } else {
                    follow();
                }
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Disposing drops the pending requests, and the null turns later addDisposable calls into
        // no-ops.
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
     * Binding draws the new bean at once; a null bean only resets the loading bar, icon and
     * visibility.
     */
    public void setSpotInfo(BaseSpotInfoBean spotInfo) {
        this.spotInfo = spotInfo;
        updateState();
    }

    public void applySmallText(){
       // setTextSize(float) takes scaled-pixel units, so the label becomes 14sp.
       followText.setTextSize(14);
    }
}
