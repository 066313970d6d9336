/*
 * Shows a community post's like count and liked state, and lets a logged-in user like the post
 * once. A click checks login and, if the post is not yet liked, sendPraise posts it on the
 * post_praise bus and sends the like request. Every attached instance receives that post in
 * setIsPraise and updates itself when its post has the same id. The request's outcome is ignored;
 * the subscription is kept only so it can be disposed on detach.
 */
package com.fm.hy960.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.BusUtils;
import com.fm.hy960.R;
import com.fm.hy960.app.login.LoginActivity;
import com.fm.hy960.bean.BasePostBean;
import com.fm.hy960.bean.BaseResponse;
import com.fm.hy960.data.source.remote.ApiDataSource;

import io.reactivex.disposables.Disposable;

import net.ellazo.BaseSubscriber;

import rx.RxSchedulers;

import app.media4.TextFormatUtils;

/**
 * com.fm.hy960.widget
 *
 * <p>
 *
 * 社区view点赞
 */
public class PraiseCommunityLayout extends FrameLayout implements View.OnClickListener {

    private ImageView praiseIcon;
    private TextView praiseText;
    private BasePostBean postBean;
    private Disposable praiseDisposable = null;

    public PraiseCommunityLayout(@NonNull Context context) {
        this(context, null);
    }

    public PraiseCommunityLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.view_praise_community, this);
    praiseIcon = (ImageView) findViewById(R.id.iv_praise);
    praiseText = (TextView) findViewById(R.id.tv_praise);
        setOnClickListener(this);
    }

    public void setPraiseInfo(BasePostBean basePostBean) {
        this.postBean = basePostBean;
        refreshView();
    }

    @BusUtils.Bus(tag = "post_praise", threadMode = BusUtils.ThreadMode.MAIN)
    public void setIsPraise(BasePostBean postBean1) {
        // Matching uses the id alone, so every attached view of that post gets the liked flag and
        // a count one higher.
        if (postBean1 != null && postBean != null && postBean1.getId() == postBean.getId()) {
            postBean.setIsPraise(1);
            postBean.setPraiseNum(postBean.getPraiseNum() + 1);
            refreshView();
        }
    }

    public void refreshView() {
        // With no post bound, the icon and text keep whatever they showed before.
        if (postBean != null) {
            praiseIcon.setSelected(postBean.getIsPraise() == 1);
            String count = TextFormatUtils.formatCount(postBean.getPraiseNum());
            // When formatCount returns empty text, the label falls back to 点赞 instead of a number.
            if (TextUtils.isEmpty(count)) {
                count = "点赞";
            }
            praiseText.setText(count);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        BusUtils.register(this);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Disposing drops the callbacks of a request still pending when the view leaves the
        // window; the null check covers detaching when no request was made.
        if (praiseDisposable != null && !praiseDisposable.isDisposed()) {
            praiseDisposable.dispose();
            praiseDisposable = null;
        }
        BusUtils.unregister(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onClick(View v) {
        // 登录
        if (!LoginActivity.ensureLogin(getContext())) {
            return;
        }
        // An isPraise of 1 means the post is already liked; any other value allows a request.
        if (postBean != null && postBean.getIsPraise() != 1) {
            sendPraise();
        }
    }

    private void sendPraise() {
        BusUtils.post("post_praise", postBean);
        // Post likes always go through sendSnsPraise with type post.
        praiseDisposable = ApiDataSource.INSTANCE.sendSnsPraise("post", postBean.getId())
                .compose(RxSchedulers.mainThread())
                .subscribeWith(new BaseSubscriber<BaseResponse>() {
                    @Override
                    public void onFailure(String errorCode, String msg) {

                    }

                    @Override
                    public void onSuccess(BaseResponse data) {

                    }
                });
    }

}
