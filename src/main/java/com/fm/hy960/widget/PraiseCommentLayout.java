/*
 * Shows a comment's like count and liked state, and lets a logged-in user like the comment once. A
 * click checks login, then doPraise posts the comment on the comment_praise bus and starts the
 * matching network request. Every attached instance receives that post in setIsPraise, and each
 * one showing the same comment marks it liked and adds one to the count without waiting for the
 * server. The request's result is not used, and its subscription is disposed on detach.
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
import com.fm.hy960.bean.BaseResponse;
import com.fm.hy960.bean.CommentBean;
import com.fm.hy960.data.source.remote.ApiDataSource;

import io.reactivex.disposables.Disposable;

import net.ellazo.BaseSubscriber;

import rx.RxSchedulers;

import app.media4.TextFormatUtils;

/**
 * com.fm.hy960.widget
 *
 * <p>
 * <p>
 * 评论点赞
 */
public class PraiseCommentLayout extends FrameLayout implements View.OnClickListener {
    private ImageView likeIcon;
    private TextView likeCount;
    private CommentBean commentBean;
    /**
     * Subscription of the pending like request, kept so that onDetachedFromWindow can dispose it.
     */
    private Disposable praiseDisposable = null;

    public PraiseCommentLayout(@NonNull Context context) {
        this(context, null);
    }

    public PraiseCommentLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.view_comment_praise, this);
    likeIcon = (ImageView) findViewById(R.id.iv_like);
    likeCount = (TextView) findViewById(R.id.tv_like_count);
        setOnClickListener(this);
    }

    public void setCommentInfo(CommentBean commentBean) {
        this.commentBean = commentBean;
        refreshView();
    }

  @BusUtils.Bus(tag = "comment_praise", threadMode = BusUtils.ThreadMode.MAIN)
  public void setIsPraise(CommentBean commentBean1) {
        // A match needs the same id and the same origin, where null and empty origins count as
        // equal, so a comment from another origin with the same id is not updated.
        if (commentBean1 != null && commentBean != null && commentBean1.getId() == commentBean.getId() &&
                ((TextUtils.isEmpty(commentBean1.getOrigin()) && TextUtils.isEmpty(commentBean.getOrigin())) || TextUtils.equals(commentBean1.getOrigin(), commentBean.getOrigin()))) {
            commentBean.setIsPraise(1);
            // The shown count is raised locally by one rather than read back from the request.
            commentBean.setPraiseNum(commentBean.getPraiseNum() + 1);
            refreshView();
        }
    }

    private void refreshView() {
        // With no comment bound, the view shows a zero count, formatted like any other count, and
        // an unselected icon.
        if (commentBean == null) {
            likeCount.setText(TextFormatUtils.formatCount(0));
            likeIcon.setSelected(false);
            return;
        }
        likeCount.setText(TextFormatUtils.formatCount(commentBean.getPraiseNum()));
        likeIcon.setSelected(commentBean.getIsPraise() == 1);
    }

    @Override
    protected void onAttachedToWindow() {
        BusUtils.register(this);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Disposing drops the pending request's callbacks once the view leaves the window; the
        // null check covers detaching when no request was made.
        if (praiseDisposable != null && !praiseDisposable.isDisposed()) {
            praiseDisposable.dispose();
            praiseDisposable = null;
        }
        BusUtils.unregister(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onClick(View view) {
        // 登录
        if (!LoginActivity.ensureLogin(getContext())) {
            return;
        }
        // Only a comment not yet liked (isPraise other than 1) triggers a request, so clicks after
        // the bus update has set it do nothing.
        if (commentBean != null && commentBean.getIsPraise() != 1) {
            doPraise();
        }
    }

    private void doPraise() {
        // The bus post comes before the request, so matching views update without waiting for the
        // server.
        BusUtils.post("comment_praise", commentBean);
        // The origins article, program and proCollection are liked through sendPraise with type
        // mdComment; any other origin, null included, goes to sendSnsPraise with type snsComment.
        praiseDisposable = ("article".equals(commentBean.getOrigin()) || "program".equals(commentBean.getOrigin()) || "proCollection".equals(commentBean.getOrigin())
                ? ApiDataSource.INSTANCE.sendPraise("mdComment", commentBean.getId())
                : ApiDataSource.INSTANCE.sendSnsPraise("snsComment", commentBean.getId()))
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
