/*
 * Shows a circle's membership button and sends join or quit requests for the bean set through
 * setCircleInfo. A tap, once the login check passes, picks joinCircle or quitCircle from
 * getIsJoin(); both show the spinner, call ApiDataSource and on success set isJoin on the bean and
 * post it under the "circle_apply" bus tag. Every attached layout registered on that tag, this one
 * included, receives joinChange, matches by id and calls refreshState, which is how the spinner is
 * hidden after success. A failure restores the text from the unchanged state and shows a toast.
 * Requests are held in disposables, which detach disposes and attach recreates.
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
import com.fm.hy960.bean.BaseCircleBean;
import com.fm.hy960.bean.BaseResponse;
import com.fm.hy960.data.source.remote.ApiDataSource;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import net.ellazo.BaseSubscriber;

import rx.RxSchedulers;

public class CircleApplyLayout extends FrameLayout implements View.OnClickListener {

    /**
     * Bean shown by the button; while null, clicks, requests and refreshState do nothing.
     */
    public BaseCircleBean   circleInfo;
    public TextView         applyText;
    public ProgressBar      loadingBar;
    public CompositeDisposable disposables;

    public CircleApplyLayout(@NonNull Context context) {
        this(context, null);
    }

    public CircleApplyLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.view_circle_apply, this);
        disposables = new CompositeDisposable();

        applyText = findViewById(R.id.tv_apply);
        loadingBar = findViewById(R.id.pb_loading);
        loadingBar.setVisibility(GONE);

        applyText.setOnClickListener(this);
    }

    public void addDisposable(Disposable disposable) {
        // Between detach and the next attach disposables is null, so a disposable passed then is
        // not added.
        if (disposables != null && !disposables.isDisposed()) {
            disposables.add(disposable);
        }
    }

    public final void joinCircle() {
        if (circleInfo == null) {
            return;
        }
        showLoading();
        // The bean is captured so the response updates the one the request was made for, even if
        // setCircleInfo swaps circleInfo before it arrives.
        final BaseCircleBean target = circleInfo;
        Disposable disposable = ApiDataSource
                .INSTANCE
                .joinTopic(circleInfo.getId())
                .compose(RxSchedulers.applyScheduler())
                .subscribeWith(new BaseSubscriber<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse circle) {
                        // The request is disposed on detach, so a response arriving after that is
                        // ignored.
                        if (circleInfo != null) {
                            // 1 is the state refreshState shows as applied and onClick ignores.
                            target.setIsJoin(1);
                            BusUtils.post("circle_apply", target);
                        }
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        if (circleInfo != null) {
                            // isJoin was not changed, so this hides the spinner and restores the
                            // text shown before the tap.
                            refreshState();
                            CustomToast.INSTANCE.showErrorToast(CircleApplyLayout.this.getContext(), msg);
                        }
                    }
                });

        addDisposable(disposable);
    }

    public final void quitCircle() {
        if (circleInfo == null) {
            return;
        }
        showLoading();
        final BaseCircleBean target = circleInfo;
        Disposable disposable = ApiDataSource
                .INSTANCE
                .quitTopic(circleInfo.getId())
                .compose(RxSchedulers.applyScheduler())
                .subscribeWith(new BaseSubscriber<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse object) {
                        if (circleInfo != null) {
                            // 0 falls into the default case of refreshState and onClick, so the
                            // button offers joining again.
                            target.setIsJoin(0);
                            BusUtils.post("circle_apply", target);
                        }
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        if (circleInfo != null) {
                            refreshState();
                            CustomToast.INSTANCE.showErrorToast(CircleApplyLayout.this.getContext(), msg);
                        }
                    }
                });

        addDisposable(disposable);
    }

    public final void refreshState() {
        if (circleInfo == null) {
            return;
        }
        loadingBar.setVisibility(GONE);
        // Worked cases: 1 shows the applied text unselected, 2 the joined text selected, and any
        // other value, such as 0, the apply text unselected.
        switch (circleInfo.getIsJoin()) {
            case 1:
                applyText.setSelected(false);
                applyText.setText(R.string.circle_applied);
                break;
            case 2:
                applyText.setSelected(true);
                applyText.setText(R.string.circle_joined);
                break;
            default:
                applyText.setSelected(false);
                applyText.setText(R.string.circle_apply);
                break;
        }
    }

    public final void showLoading() {
        loadingBar.setVisibility(VISIBLE);
        // Text is cleared so only the spinner shows until refreshState runs.
        applyText.setText("");
    }

    @BusUtils.Bus(tag = "circle_apply", threadMode = BusUtils.ThreadMode.MAIN)
    public void joinChange(BaseCircleBean data) {
        // Copies the posted state only when ids match, so other layouts on screen showing the same
        // circle update too and the rest ignore the event.
        if (data != null && circleInfo != null && data.getId() == circleInfo.getId()) {
            circleInfo.setIsJoin(data.getIsJoin());
            refreshState();
        }
    }

    @Override
    public void onAttachedToWindow() {
        // onDetachedFromWindow nulls the container, so it is rebuilt here before any new request
        // is tracked.
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        // The success path depends on this registration: without it joinChange never runs and the
        // spinner stays visible.
        BusUtils.register(this);
        super.onAttachedToWindow();
    }

    @Override
    public void onClick(View v) {
        if (circleInfo == null) {
            return;
        }
        if (!LoginActivity.ensureLogin(getContext())) {
            return;
        }
        // isJoin 1 ignores taps, 2 quits, and every other value joins.
        switch (circleInfo.getIsJoin()) {
            default:
                joinCircle();
                break;
            case 1:
                break;
            case 2:
                quitCircle();
                break;
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // circleInfo is kept so the button still works if the view is attached again.
        BusUtils.unregister(this);
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
            // disposables is recreated on a later attach, so requests made after re-attaching
            // are tracked.
            disposables = null;
        }
        super.onDetachedFromWindow();
    }

    public void setCircleInfo(BaseCircleBean circle) {
        circleInfo = circle;
        // With null, refreshState returns early, so the button keeps whatever it showed before.
        refreshState();
    }
}
