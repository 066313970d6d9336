/*
 * Shows one comment with its paged replies and lets the signed-in user post a reply, either to the
 * comment author or to a reply's author. One of three static starters passes either a comment
 * object, an id plus a comment type string, or a comment with the sns flag. onCreate reads these
 * extras, fetches the comment detail when the comment or its user is missing, and then loads reply
 * page 1. Pull-to-refresh, load-more and sending all share commentId, pageNumber, loadingReplies
 * and hasMoreData. Every request goes through addDisposable into one CompositeDisposable, which
 * onDestroy disposes; the inner ReplyAdapter lays the rows out as a detail header, then the
 * replies, then one footer.
 */
package com.fm.hy960.app.comment;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.media4.ImageLoader;
import app.media4.ImageUrlHelper;
import app.media4.TextFormatUtils;
import app.media4.TimeUtils;
import app.media4.ViewUtils;

import cn.ixtatia.base.ui.widget.loding.LoadMoreHolder;
import cn.ixtatia.base.ui.widget.loding.LoadMoreRecycleView;

import com.fm.hy960.R;
import com.fm.hy960.app.base.HyBaseActivity;
import com.fm.hy960.app.login.LoginActivity;
import com.fm.hy960.app.news.NewsDetailActivity;
import com.fm.hy960.app.user.detail.UserDetailActivity;
import com.fm.hy960.bean.BaseListResponse;
import com.fm.hy960.bean.BaseResponse;
import com.fm.hy960.bean.CommentBean;
import com.fm.hy960.bean.CommentReplyBean;
import com.fm.hy960.data.source.remote.ApiDataSource;
import com.fm.hy960.widget.CommentDialog;
import com.fm.hy960.widget.PraiseCommentLayout;
import com.fm.hy960.widget.ptr.HyPtrFrameLayout;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import net.ellazo.BaseSubscriber;

import rx.RxSchedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论回复列表
 */
public class ReplyListActivity extends HyBaseActivity {

    /**
     * Intent extra keys: EXTRA_COMMENT holds a serializable CommentBean, EXTRA_ID a long comment
     * id, EXTRA_TYPE the boolean sns flag and EXTRA_COMMENT_TYPE a type string compared with
     * "snsComment".
     */
    public static final String EXTRA_COMMENT = "comment";
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_COMMENT_TYPE = "comment_type";

    public HyPtrFrameLayout ptrFrame;
    public CommentBean comment;
    public LoadMoreRecycleView replyListView;
    public ReplyAdapter adapter;

    /**
     * Set from the size of the last page loaded; the load-more listener fetches another page only
     * while this is true.
     */
    public boolean hasMoreData = false;
    /**
     * Guards loadReplies so that a scroll and a refresh cannot run two page requests at once;
     * every success or failure path resets it.
     */
    public boolean loadingReplies = false;
    /**
     * Number of the last page requested; 0 means nothing has been loaded yet, so the next
     * loadReplies asks for page 1.
     */
    public int pageNumber = 0;

    /**
     * Stays 0 when no usable extra arrives, and loadReplies and sendReply both do nothing while it
     * is 0.
     */
    public long commentId = 0;
    public int replyCount = 0;
    public boolean isSnsComment = false;
    public String commentType = null;

    public CompositeDisposable compositeDisposable;
    /**
     * Only the current page request is kept, so reloadReplies can cancel it before starting again
     * from page 1.
     */
    private Disposable replyRequest;

    /**
     * Opens the normal (non-sns) reply list for a comment that is already loaded; its id and reply
     * count are read from the bean.
     */
    public static void startCommentReplyList(Context context, CommentBean comment) {
        Intent intent = new Intent(context, ReplyListActivity.class);
        intent.putExtra(EXTRA_COMMENT, comment);
        context.startActivity(intent);
    }

    /**
     * Opens the list from an id alone; the comment detail is then fetched in onCreate, and
     * commentType picks the sns or normal endpoints.
     */
    public static void startReplyListById(Context context, long id, String commentType) {
        Intent intent = new Intent(context, ReplyListActivity.class);
        intent.putExtra(EXTRA_ID, id);
        intent.putExtra(EXTRA_COMMENT_TYPE, commentType);
        context.startActivity(intent);
    }

    /**
     * Same as startCommentReplyList, but sets EXTRA_TYPE so every request uses the sns endpoints.
     */
    public static void startSnsCommentReplyList(Context context, CommentBean comment) {
        Intent intent = new Intent(context, ReplyListActivity.class);
        intent.putExtra(EXTRA_COMMENT, comment);
        intent.putExtra(EXTRA_TYPE, true);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_list);

        // EXTRA_COMMENT takes precedence: when it is present, EXTRA_ID and the type string are
        // ignored.
        if (getIntent() != null) {
            if (getIntent().hasExtra(EXTRA_COMMENT)) {
                comment = (CommentBean) getIntent().getSerializableExtra(EXTRA_COMMENT);
                if (comment != null) {
                    commentId = comment.getId();
                    replyCount = comment.getReplyNum();
                }
            } else if (getIntent().hasExtra(EXTRA_ID)) {
                commentId = getIntent().getLongExtra(EXTRA_ID, 0);
                commentType = getIntent().getStringExtra(EXTRA_COMMENT_TYPE);
            }
            // The reply list and send requests use the sns endpoints when started through
            // startSnsCommentReplyList or by id with comment type "snsComment".
            isSnsComment = getIntent().getBooleanExtra(EXTRA_TYPE, false) || "snsComment".equals(commentType);
        }

        compositeDisposable = new CompositeDisposable();

        // A comment started by id, or one whose user is missing, must be fetched before the header
        // can show the author; the replies still load at the same time.
        if (comment == null || comment.getUser() == null) {
            loadCommentDetail((int) commentId);
        }

        findViewById(R.id.iv_back).setOnClickListener(backClickListener);
        ((TextView)findViewById(R.id.tv_title)).setText(String.format(getString(R.string.comment_count_title), replyCount));
        findViewById(R.id.tv_comment_hint).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the detail has loaded there is no author to reply to, so the tap does
                // nothing.
                if (comment == null) {
                    return;
                }
                showReplyDialog(comment.getUserId(), TextFormatUtils.formatMention(comment.getUser()));
            }
        });

        ptrFrame = findViewById(R.id.ptr_view);
        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrame, View ptrInView, View ptrInViewParent) {
                // Pull-to-refresh may start only while the list is scrolled to its top, so
                // scrolling up inside the list does not trigger a refresh.
                return ViewUtils.isAtTop(replyListView);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrame) {
                reloadReplies();
            }
        });
        // Stops a horizontal swipe from being taken as a pull-to-refresh gesture.
        ptrFrame.disableWhenHorizontalMove(true);

        replyListView = findViewById(R.id.rv_news);
        replyListView.setLayoutManager(new LinearLayoutManager(this));
        replyListView.setLoadingData(new LoadMoreRecycleView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // When the last page was shorter than a full page, reaching the end of the list
                // fetches nothing.
                if (hasMoreData) {
                    loadReplies();
                }
            }
        });
        // comment may still be null here; the header row then binds nothing until setComment
        // supplies the fetched bean.
        adapter = new ReplyAdapter(comment);
        replyListView.setAdapter(adapter);
        reloadReplies();
    }

    @Override
    public void onDestroy() {
        // Cancels the detail, page and send requests still in flight, so their callbacks do not
        // touch views of a finished activity.
        if (compositeDisposable != null && !compositeDisposable.isDisposed()) {
            compositeDisposable.dispose();
        }
        super.onDestroy();
    }

    /**
     * Does nothing once the composite has been disposed.
     */
    public void addDisposable(Disposable disposable) {
        if (compositeDisposable != null && !compositeDisposable.isDisposed()) {
            compositeDisposable.add(disposable);
        }
    }

    /**
     * Chooses the sns or normal detail endpoint from isSnsComment, then refreshes replyCount, the
     * title and the adapter header from the result.
     */
    public final void loadCommentDetail(int commentId) {
        addDisposable((isSnsComment
                ? ApiDataSource.INSTANCE.getCommentDetail(commentId)
                : ApiDataSource.INSTANCE.getMdCommentDetail(commentId))
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new BaseSubscriber<BaseResponse<CommentBean>>() {

                    @Override
                    public void onSuccess(BaseResponse<CommentBean> t) {
                        comment = t.getData();
                        replyCount = comment.getReplyNum();
                        ((TextView) findViewById(R.id.tv_title)).setText(String.format(getString(R.string.comment_count_title), replyCount));
                        adapter.setComment(comment);
                    }

                    @Override
                    public void onFailure(String e1, String e2) {
                        // Without a comment to show, the screen closes when the detail request
                        // fails.
                        finish();
                    }

                })
        );
    }

    /**
     * Loads the next page: pageNumber is raised before the request, so from 0 the first call asks
     * for page 1, and the result either replaces or extends the adapter list.
     */
    public final void loadReplies() {
        if (loadingReplies || commentId == 0) {
            return;
        }
        // Raised before the request goes out, so the callbacks read the page number that this
        // request asked for.
        pageNumber++;
        loadingReplies = true;
        replyRequest = (isSnsComment
                ? ApiDataSource.INSTANCE.getSnsReplyList(commentId, pageNumber)
                : ApiDataSource.INSTANCE.getReplyList(commentId, pageNumber))
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new BaseSubscriber<BaseListResponse<CommentReplyBean>>() {
                    @Override
                    public void onSuccess(BaseListResponse<CommentReplyBean> t) {
                        loadingReplies = false;
                        List<CommentReplyBean> replyList = t.getData();
                        if (replyList != null) {
                            // A full page is taken to be 20 items: 20 returned sets hasMoreData
                            // true and load-more asks for the next page, while 7 returned sets it
                            // false and paging stops.
                            hasMoreData = replyList.size() >= 20;
                            // Page 1 comes from a reload, so it replaces the list and ends the
                            // pull-to-refresh animation; later pages are appended.
                            if (pageNumber == 1) {
                                stopRefreshing();
                                adapter.setData(replyList);
                            } else {
                                adapter.addData(replyList);
                            }
                            adapter.setLoadFailed(hasMoreData);
                        }
                    }

                    @Override
                    public void onFailure(String e1, String e2) {
                        loadingReplies = false;
                        // Set to true after an error so that the next load-more callback tries the
                        // same page again.
                        hasMoreData = true;
                        if (!isFinishing()) {
                            // On a first-page failure the list is emptied, so only the header and
                            // the no-comment row remain.
                            if (pageNumber == 1) {
                                stopRefreshing();
                                adapter.setData(null);
                            }
                            adapter.setLoadFailed(hasMoreData);
                        }
                        // The failed page is asked for again on the next load.
                        pageNumber--;
                    }
                });
        addDisposable(replyRequest);
    }

    /**
     * Starts paging over from page 1; the pull-to-refresh handler and onCreate both call it.
     */
    public final void reloadReplies() {
        if (replyRequest != null) {
            // Cancels a page request still in flight so that its late result cannot overwrite or
            // extend the fresh list.
            replyRequest.dispose();
        }
        // Cleared by hand because the disposed request never reaches its callbacks, and
        // loadReplies would otherwise return at once.
        loadingReplies = false;
        pageNumber = 0;
        loadReplies();
    }

    public void stopRefreshing() {
        if (ptrFrame != null && ptrFrame.isRefreshing()) {
            ptrFrame.refreshComplete();
        }
    }

    /**
     * Posts content as a reply to replyUserId on the sns or normal endpoint; the returned reply is
     * added to the top of the list without reloading.
     */
    public void sendReply(final long replyUserId, String content) {
        if (commentId == 0) {
            return;
        }
        addDisposable((isSnsComment
                ? ApiDataSource.INSTANCE.sendSnsReply(commentId, replyUserId, content)
                : ApiDataSource.INSTANCE.sendReply(commentId, replyUserId, content))
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new BaseSubscriber<BaseResponse<CommentReplyBean>>() {
                    @Override
                    public void onSuccess(BaseResponse<CommentReplyBean> t) {
                        if (!isFinishing()) {
                            if (t.getData() != null) {
                                // The new reply goes into adapter position 1, just under the
                                // header, and the scroll to position 0 brings the header and the
                                // new reply into view.
                                adapter.prependReply(t.getData());
                                replyListView.scrollToPosition(0);
                            }
                            showToastResource(R.string.comment_success);
                        }
                    }

                    @Override
                    public void onFailure(String e1, String e2) {
                        if (!isFinishing()) {
                            showToastResource(R.string.comment_fail);
                        }
                    }
                })
        );
    }

    /**
     * Opens the input dialog; the text sent is prefix followed by what the user typed, so a reply
     * starts with the mention built from the target user.
     */
    public final void showReplyDialog(final long id, final String prefix) {
        // The dialog opens only when ensureLogin returns true.
        if (LoginActivity.ensureLogin(this)) {
            CommentDialog dialog = CommentDialog.newInstance("");
            dialog.setSubmitListener(new CommentDialog.SubmitListener() {
                @Override
                public void onSubmit(String content) {
                    sendReply(id, prefix + content);
                }
            });
            dialog.show(getSupportFragmentManager(), "input");
        }
    }

    /**
     * Row layout for n replies: position 0 is the comment header, positions 1 to n are replies,
     * and position n+1 is a footer row. For example, with 3 replies the list has 5 rows and the
     * reply at position 2 is replies.get(1).
     */
    public class ReplyAdapter extends RecyclerView.Adapter {

        public static final int TYPE_DETAIL = 1;
        public static final int TYPE_REPLY = 2;
        public static final int TYPE_LOAD_MORE = 3;
        public static final int TYPE_NO_COMMENT = 4;

        /**
         * Only the activity's callbacks fill this list (setData, addData, prependReply), each
         * followed by a full notifyDataSetChanged.
         */
        public List<CommentReplyBean> replies = new ArrayList<CommentReplyBean>();
        public CommentBean comment;
        /**
         * Value handed to LoadMoreHolder.bind for the footer; it is set from the activity's
         * hasMoreData after each page request.
         */
        public boolean loadFailed = false;

        public class CommentDetailViewHolder extends RecyclerView.ViewHolder {

            public TextView userName;
            public ImageView avatar;
            public ImageView avatarBadge;
            public TextView time;
            public TextView content;
            public PraiseCommentLayout likeLayout;

            public CommentDetailViewHolder(@NonNull View itemView) {
                super(itemView);
                userName = itemView.findViewById(R.id.tv_user_name);
                time = itemView.findViewById(R.id.tv_time);
                content = itemView.findViewById(R.id.tv_comment);
                avatar = itemView.findViewById(R.id.iv_user_avatar);
                avatarBadge = itemView.findViewById(R.id.iv_user_avatar_wk);
                likeLayout = itemView.findViewById(R.id.v_like);
            }

            /**
             * A null comment leaves the header views as they are, which is the case until the
             * detail request finishes.
             */
            public void bind(CommentBean commentBean) {
                if (commentBean == null) {
                    return;
                }
                if (commentBean.getUser() != null) {
                    userName.setText(commentBean.getUser().getNickname());
                    ImageLoader.loadCircleAvatar(avatar, ImageUrlHelper.getFullUrl(commentBean.getUser().getAvatar()));
                    if (commentBean.getUser().getIdentity() == 1) {
                        avatarBadge.setImageResource(R.drawable.txk_grzb);
                    } else if (commentBean.getUser().getIdentity() == 2) {
                        avatarBadge.setImageResource(R.drawable.txk_qyzb);
                    }
                    UserDetailActivity.bindUserClick(avatar, commentBean.getUser());
                    UserDetailActivity.bindUserClick(userName, commentBean.getUser());
                }
                time.setText(commentBean.getCreateTime());
                content.setText(commentBean.getContent());
                likeLayout.setCommentInfo(commentBean);
            }
        }

        /**
         * Binds one reply into the shared item_comment layout; tapping the row opens a reply to
         * that reply's author.
         */
        public class ReplyViewHolder extends RecyclerView.ViewHolder {

            public TextView userName;
            public ImageView avatar;
            public ImageView avatarBadge;
            public TextView time;
            public TextView likeCount;
            public TextView content;
            public ImageView likeIcon;

            public ReplyViewHolder(@NonNull View itemView) {
                super(itemView);
                userName = itemView.findViewById(R.id.tv_user_name);
                time = itemView.findViewById(R.id.tv_time);
                likeCount = itemView.findViewById(R.id.tv_like_count);
                content = itemView.findViewById(R.id.tv_comment);
                avatar = itemView.findViewById(R.id.iv_user_avatar);
                avatarBadge = itemView.findViewById(R.id.iv_user_avatar_wk);
                likeIcon = itemView.findViewById(R.id.iv_like);

                // item_comment also carries like controls and a nested reply area, which reply
                // rows here do not use.
                likeCount.setVisibility(View.GONE);
                likeIcon.setVisibility(View.GONE);
                itemView.findViewById(R.id.ll_reply).setVisibility(View.GONE);
            }

            public void bind(final CommentReplyBean reply) {
                if (reply == null) {
                    return;
                }
                if (reply.getUser() != null) {
                    userName.setText(reply.getUser().getNickname());
                    ImageLoader.loadCircleAvatar(avatar, ImageUrlHelper.getFullUrl(reply.getUser().getAvatar()));
                    if (reply.getUser().getIdentity() == 1) {
                        avatarBadge.setImageResource(R.drawable.txk_grzb);
                    } else if (reply.getUser().getIdentity() == 2) {
                        avatarBadge.setImageResource(R.drawable.txk_qyzb);
                    } else {
                        avatarBadge.setImageDrawable(null);
                    }
                    // Replying to a reply reuses the same comment id and sends to this reply's
                    // user, with that user's mention as the prefix.
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showReplyDialog(reply.getUser().getId(), TextFormatUtils.formatMention(reply.getUser()));
                        }
                    });
                    UserDetailActivity.bindUserClick(avatar, reply.getUser());
                    UserDetailActivity.bindUserClick(userName, reply.getUser());
                } else {
                    userName.setText("");
                    ImageLoader.clearImage(avatar);
                    avatarBadge.setImageDrawable(null);
                    itemView.setOnClickListener(null);
                }
                // Reply times are cut to the date by trimToDate, while the header shows the raw
                // create time.
                time.setText(TimeUtils.trimToDate(reply.getCreateTime()));
                content.setText(reply.getContent());
            }
        }

        public ReplyAdapter(CommentBean comment) {
            this.comment = comment;
        }

        public void setComment(CommentBean comment) {
            this.comment = comment;
            notifyDataSetChanged();
        }

        /**
         * Clears first, so a null list leaves the adapter with no replies and the footer turns
         * into the no-comment row.
         */
        public void setData(List<CommentReplyBean> list) {
            replies.clear();
            addData(list);
        }

        public void addData(List<CommentReplyBean> list) {
            if (list != null) {
                replies.addAll(list);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // The header and the footer rows always exist, so even an empty list has 2 rows.
            return replies.size() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            // The header sits at position 0 whether or not the comment has loaded.
            if (position == 0) {
                return TYPE_DETAIL;
            } else if (position == replies.size() + 1) {
                if (replies.size() == 0) {
                    return TYPE_NO_COMMENT;
                } else {
                    return TYPE_LOAD_MORE;
                }
            } else {
                return TYPE_REPLY;
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The holder's class, not the position, picks the binding; reply rows subtract 1 for
            // the header to get their index in replies.
            if (holder instanceof LoadMoreHolder) {
                ((LoadMoreHolder) holder).bind(true, loadFailed);
            } else if (holder instanceof CommentDetailViewHolder) {
                ((CommentDetailViewHolder) holder).bind(comment);
            } else if (holder instanceof ReplyViewHolder) {
                ((ReplyViewHolder) holder).bind(replies.get(position - 1));
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Header, empty state and replies each inflate their own layout, while LoadMoreHolder
            // builds its view from the parent.
            switch (viewType) {
                case TYPE_DETAIL:
                    return new CommentDetailViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment_detail, parent, false));
                case TYPE_LOAD_MORE:
                    return new LoadMoreHolder(parent);
                case TYPE_NO_COMMENT:
                    return new NewsDetailActivity.NoCommentHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_no_comment, parent, false));
                case TYPE_REPLY:
                // Any view type not matched above is built as a reply row.
                default:
                    return new ReplyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment, parent, false));
            }
        }

        public void setLoadFailed(boolean loadFailed) {
            this.loadFailed = loadFailed;
        }

        /**
         * Inserts at index 0 of replies, which is row 1 in the adapter because of the header.
         */
        public void prependReply(CommentReplyBean reply) {
            replies.add(0, reply);
            notifyDataSetChanged();
        }
    }

}
