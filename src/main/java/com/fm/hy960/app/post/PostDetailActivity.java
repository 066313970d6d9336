/*
 * Shows one community post with its paginated comments and the actions on it: comment, like,
 * share, report and delete. onCreate reads a post object, a delete-enabled flag and an id from the
 * launching intent into a PostDetailPresenter, wires the views, then calls loadPost. The presenter
 * calls back through the View2 methods with the post and comment pages, and the activity forwards
 * them to a PostDetailAdapter that draws the post as row 0 and the comments below it. The
 * presenter holds the post and paging state, so user actions are routed to it, and onDestroy
 * detaches it so late network callbacks find no view.
 */
package com.fm.hy960.app.post;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import cn.ixtatia.base.ui.widget.loding.LoadMoreRecycleView;

import com.fm.hy960.R;
import com.fm.hy960.app.base.HyBaseActivity;
import com.fm.hy960.app.login.LoginActivity;
import com.fm.hy960.bean.BasePostBean;
import com.fm.hy960.bean.CommentBean;
import com.fm.hy960.data.GlobalDataRepository;
import com.fm.hy960.widget.CommentDialog;
import com.fm.hy960.widget.dialog.ShareDialog;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.List;

import app.media4.ShareUtils;
import app.media4.TextFormatUtils;

public class PostDetailActivity extends HyBaseActivity implements View.OnClickListener, PostDetailContract.View2 {

    public static final String KEY_BASE_INFO = "base_info";
    public static final String KEY_ID = "id";
    public static final String KEY_TYPE = "type";

    /**
     * Opens the screen with only an id, so loadPost fetches the post from the server before
     * loading comments; the literal key matches KEY_ID.
     */
    public static void startWithId(Context context, long id) {
        Intent intent = new Intent(context, PostDetailActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    /**
     * Passes the whole post so it can be shown at once without a detail request; typeFlag,
     * together with a logged-in user, lets the share dialog offer deletion.
     */
    public static void startWithInfo(Context context, BasePostBean info, boolean typeFlag) {
        Intent intent = new Intent(context, PostDetailActivity.class);
        intent.putExtra("base_info", info);
        intent.putExtra("type", typeFlag);
        context.startActivity(intent);
    }

    public PostDetailContract.Presenter presenter;
    public PostDetailAdapter adapter;
    public LoadMoreRecycleView recyclerView;
    public TextView titleView;
    public TextView commentCountView;
    public TextView likeCountView;
    public ShareDialog shareDialog;
    /**
     * Read from KEY_TYPE and left false when that extra is absent, which keeps the share dialog in
     * report mode.
     */
    public boolean typeFlag = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_detail);
        presenter = new PostDetailPresenter(this);
        if (getIntent() != null) {
            if (getIntent().hasExtra(KEY_BASE_INFO)) {
                presenter.setPostInfo((BasePostBean) getIntent().getSerializableExtra(KEY_BASE_INFO));
            }
            if (getIntent().hasExtra(KEY_TYPE)) {
                typeFlag = getIntent().getBooleanExtra(KEY_TYPE, false);
            }
            // Checked after KEY_BASE_INFO, so when both extras are present this id replaces the
            // one taken from the post object.
            if (getIntent().hasExtra(KEY_ID)) {
                presenter.setPostId(getIntent().getLongExtra(KEY_ID, 0));
            }
        }

        findViewById(R.id.iv_back).setOnClickListener(backClickListener);
        findViewById(R.id.iv_more).setOnClickListener(this);
        titleView = findViewById(R.id.tv_title);
        commentCountView = findViewById(R.id.tv_comment_count);
        likeCountView = findViewById(R.id.tv_like_count);
        recyclerView = findViewById(R.id.rv_news);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The presenter also ignores the call while a page is in flight, so repeated scroll
        // triggers do not load the same page twice.
        recyclerView.setLoadingData(new LoadMoreRecycleView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (presenter.hasMore()) {
                    presenter.loadComments();
                }
            }
        });
        adapter = new PostDetailAdapter();
        recyclerView.setAdapter(adapter);

        commentCountView.setOnClickListener(this);
        likeCountView.setOnClickListener(this);
        findViewById(R.id.tv_comment_hint).setOnClickListener(this);

        // Must come last: a post passed in the intent is shown synchronously, and showPostInfo
        // writes to the count views found above.
        presenter.loadPost();
    }

    @Override
    public void onDestroy() {
        // Disposes pending requests and clears the presenter's view, so callbacks that check for a
        // view stop touching this finished activity.
        if (presenter != null) {
            presenter.detachView();
        }
        super.onDestroy();
    }

    @Override
    public void showPost(BasePostBean postBean) {
        if (adapter != null) {
            adapter.setPost(postBean);
        }
        showPostInfo(postBean);
    }

    @Override
    public void showPostInfo(BasePostBean postBean) {
        // Counts go through TextFormatUtils; the like view is drawn selected only when getIsPraise
        // is exactly 1.
        commentCountView.setText(TextFormatUtils.formatCount(postBean.getCommentNum()));
        likeCountView.setText(TextFormatUtils.formatCount(postBean.getPraiseNum()));
        likeCountView.setSelected(postBean.getIsPraise() == 1);
    }

    @Override
    public void showComments(List<CommentBean> commentBeans) {
        if (adapter != null) {
            // The flag is set before setData because setData notifies the adapter, so the
            // load-more row binds with the current value.
            adapter.setHasMore(presenter.hasMore());
            adapter.setData(commentBeans);
        }
    }

    @Override
    public void appendComments(List<CommentBean> commentBeans) {
        if (adapter != null) {
            adapter.setHasMore(presenter.hasMore());
            adapter.addData(commentBeans);
        }
    }

    @Override
    public void onPostDeleted() {
        // Reached only after the server accepts the deletion; the toast is shown and the screen
        // closes.
        showToast("删除成功");
        finish();
    }

    @Override
    public void onPostUpdated(BasePostBean postBean) {

    }

    @Override
    public void onCommentSent(CommentBean commentBean) {
        if (adapter != null) {
            // The new comment becomes row 1, right after the post row at 0, which is why the list
            // scrolls there.
            adapter.prependComment(commentBean);
            recyclerView.scrollToPosition(1);
        }
    }

    public final void showCommentDialog() {
        // ensureLogin gates the dialog; when it returns false nothing opens here.
        if (LoginActivity.ensureLogin(this)) {
            CommentDialog dialog = CommentDialog.newInstance("");
            dialog.setSubmitListener(new CommentDialog.SubmitListener() {
                @Override
                public void onSubmit(String content) {
                    presenter.sendComment(content);
                }
            });
            dialog.show(getSupportFragmentManager(), "input");
        }
    }

    public final void showShareDialog() {
        shareDialog = ShareDialog.newNoRightInstance();
        // Deletion is offered only to a logged-in user on a screen started with typeFlag true;
        // otherwise the dialog's cancel action reports the post.
        if (GlobalDataRepository.INSTANCE.isUserLogin() && typeFlag) {
            shareDialog.setCanDelete(true);
        }
        shareDialog.setListener(new ShareDialog.OnShareActionListener() {
            @Override
            public void onCancel() {
                // the same action deletes the post or reports it, depending on the dialog mode
                if (shareDialog.getCanDelete()) {
                    presenter.deletePost();
                } else {
                    presenter.reportPost();
                }
            }

            @Override
            public void onRightAction() {
            }

            @Override
            public void onShare(SHARE_MEDIA target) {
                BasePostBean post = presenter.getCurrentPost();
                // Shares whatever post the presenter currently holds; when the screen was opened
                // with only an id, that is null until the detail request succeeds.
                ShareUtils.sharePost(PostDetailActivity.this, target, post);
            }
        });
        shareDialog.show(getSupportFragmentManager(), "share");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_comment_count:
            // Both the comment count and the hint text open the same input dialog.
            case R.id.tv_comment_hint:
                showCommentDialog();
                break;
            case R.id.tv_like_count:
                // Liking also requires login; the presenter updates the counts locally before its
                // request returns.
                if (LoginActivity.ensureLogin(PostDetailActivity.this)) {
                    presenter.praisePost();
                }
                break;
            case R.id.iv_more:
                showShareDialog();
                break;
        }
    }


}
