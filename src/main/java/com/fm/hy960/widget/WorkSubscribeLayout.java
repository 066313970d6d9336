/*
 * Shows a subscribe or subscribed toggle for one work and sends the matching subscribe or
 * unsubscribe request when it is tapped. A caller binds the work id and its current state with
 * setSubscriptionState. A tap checks login, then either subscribes at once or asks for
 * confirmation before unsubscribing. While a request runs, showLoading hides the label and shows
 * the spinner; each callback then updates the subscribed flag on success and redraws through
 * updateViewState. Request subscriptions go into a CompositeDisposable that is disposed on detach,
 * and bus registration follows attach and detach.
 */
package com.fm.hy960.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import app.chat.dialog.ConfirmDialog;

import cn.ixtatia.base.ui.widget.toast.CustomToast;

import com.blankj.utilcode.util.BusUtils;
import com.fm.hy960.R;
import com.fm.hy960.app.login.LoginActivity;
import com.fm.hy960.bean.BaseResponse;
import com.fm.hy960.data.source.remote.ApiDataSource;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import net.ellazo.BaseSubscriber;

import rx.RxSchedulers;

public class WorkSubscribeLayout extends FrameLayout implements View.OnClickListener {

    public TextView subscribeView;
    public ProgressBar progressBar;
    /**
     * Zero means no work is bound; every action and both request callbacks do nothing while it is
     * zero.
     */
    public long workId = 0;
    public boolean subscribed = false;
    /**
     * Holds request subscriptions so they can be disposed together on detach; while it is null or
     * already disposed, addDisposable drops what it is given.
     */
    public CompositeDisposable disposables;

    public WorkSubscribeLayout(@NonNull Context context) {
        this(context, null);
    }

    public WorkSubscribeLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // Index 0 of the V1 attributes defaults to true, so a layout without that attribute keeps
        // the default styling; the alternate style is applied further down.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.V1);
        boolean isCard = typedArray.getBoolean(0, true);
        typedArray.recycle();

        // Inflating with this as root attaches the layout's views to this FrameLayout, so the
        // findViewById calls below search its children.
        FrameLayout.inflate(getContext(), R.layout.view_work_subscribe, this);
        subscribeView = findViewById(R.id.tv_subscribe);
        progressBar = findViewById(R.id.pb_loading);
        // The spinner starts hidden; only showLoading makes it visible.
        progressBar.setVisibility(GONE);
        subscribeView.setOnClickListener(this);

        // When the attribute is false, the label switches to the player text colour and
        // background.
        if (!isCard) {
            subscribeView.setTextColor(ContextCompat.getColor(getContext(), R.color.subscribe_in_player_text_color));
            subscribeView.setBackgroundResource(R.drawable.subscribe_in_player_bg);
        }
    }

    /**
     * Adds only while the container exists and is live; after onDetachedFromWindow nulls it, later
     * requests are not tracked.
     */
    public void addDisposable(Disposable disposable) {
        if (disposables != null && !disposables.isDisposed()) {
            disposables.add(disposable);
        }
    }

    /**
     * Stores both values before redrawing, so updateViewState sees the new pair; passing workId 0
     * hides the spinner and leaves the label text as it was.
     */
    public void setSubscriptionState(long workId, boolean subscribed) {
        this.workId = workId;
        this.subscribed = subscribed;
        updateViewState();
    }

    /**
     * Always hides the spinner first, which ends any loading display. The selected state set on
     * this layout is passed down to its child views, so their state-based drawables follow it;
     * with workId 0 the text and the selection are left unchanged.
     */
    public final void updateViewState() {
        progressBar.setVisibility(GONE);
        if (workId != 0) {
            if (subscribed) {
                setSelected(true);
                subscribeView.setText(R.string.work_subscribed);
            } else {
                setSelected(false);
                subscribeView.setText(R.string.work_subscribe);
            }
        }
    }

    /**
     * Clears the label so only the spinner shows; the text comes back only through
     * updateViewState.
     */
    public final void showLoading() {
        progressBar.setVisibility(VISIBLE);
        subscribeView.setText("");
    }

    public final void requestSubscribe() {
        if (workId == 0) {
            return;
        }

        // Loading is shown before the request is sent, and each callback below ends it through
        // updateViewState.
        showLoading();

        Disposable disposable = ApiDataSource.INSTANCE.sendSubscriptionWork(workId)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new BaseSubscriber<BaseResponse>() {

                    @Override
                    public void onFailure(String code, String msg) {
                        // workId is read when the response arrives, so if the view was rebound to
                        // 0 in the meantime the result is ignored. On failure the flag is kept, so
                        // the label returns to its previous state and the server message is shown.
                        if (workId != 0) {
                            updateViewState();
                            CustomToast.INSTANCE.showErrorToast(getContext(), msg);
                        }
                    }

                    @Override
                    public void onSuccess(BaseResponse data) {
                        if (workId != 0) {
                            // The flag is set before the redraw so the label reads as subscribed;
                            // other bus listeners are then told through the "work_subscribe" tag.
                            subscribed = true;
                            updateViewState();
                            CustomToast.INSTANCE.showSuccessToast(getContext(), R.string.work_subscribe_success);
                            BusUtils.post("work_subscribe");
                        }
                    }
                });
        addDisposable(disposable);
    }

    /**
     * Asks for confirmation first; nothing is sent unless the confirm button is pressed.
     */
    public final void confirmUnsubscribe() {
        if (workId == 0) {
            return;
        }

        ConfirmDialog dialog = new ConfirmDialog(getContext(), R.style.BottomDialog, "\u786e\u5b9a\u53d6\u6d88\u8ba2\u9605\u8be5\u4e13\u8f91\uff1f");
        dialog.show();
        // The listener is attached after show(), and its code reads the workId field when confirm
        // is tapped, not when the dialog was opened.
        dialog.setConfirmListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showLoading();
                Disposable disposable = ApiDataSource.INSTANCE.removeSubscriptionWork(workId)
                        .compose(RxSchedulers.applySchedulers())
                        .subscribeWith(new BaseSubscriber<BaseResponse>() {

                            @Override
                            public void onFailure(String code, String msg) {
                                if (workId != 0) {
                                    updateViewState();
                                    CustomToast.INSTANCE.showErrorToast(getContext(), msg);
                                }
                            }

                            @Override
                            public void onSuccess(BaseResponse data) {
                                if (workId != 0) {
                                    // Mirrors the subscribe success path with the flag cleared and
                                    // the removal message, and posts the same bus tag.
                                    subscribed = false;
                                    updateViewState();
                                    CustomToast.INSTANCE.showSuccessToast(getContext(), R.string.work_subscribe_remove_success);
                                    BusUtils.post("work_subscribe");
                                }
                            }
                        });
                addDisposable(disposable);
            }
        });
    }

    @Override
    public void onAttachedToWindow() {
        // Registered on attach and unregistered on detach, so bus delivery reaches this view only
        // while it is in a window.
        BusUtils.register(this);
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        BusUtils.unregister(this);
        // Disposing stops delivery of results from requests still in flight; nulling the field
        // means the container is not reused if the view is attached again.
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
            disposables = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onClick(View v) {
        // Taps do nothing while no work is bound. Login is checked next; when ensureLogin returns
        // false, neither a request nor the dialog starts.
        if (workId == 0) {
            return;
        }
        if (LoginActivity.ensureLogin(getContext())) {
            if (v.getId() == R.id.tv_subscribe) {
                // The current flag picks the action: subscribed leads to confirm then remove, not
                // subscribed leads to an immediate subscribe.
                if (subscribed) {
                    confirmUnsubscribe();
                } else {
                    requestSubscribe();
                }
            }
        }
    }


}
