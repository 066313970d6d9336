/*
 * Shows one work item's detail page: a header with the item name and its anchor, the item's web
 * content, a preview of up to three comments with a link to the full list, and a bottom bar for
 * likes, comments and sharing. onCreate builds the presenter, hands it the work_id extra and asks
 * it to load; the presenter answers through showDetail, showComments, appendComments and
 * showStats, which feed NewsAdapter and the bar. Taps on the bar go to the presenter or open
 * dialogs whose results also go to it. onDestroy detaches the presenter and returns the content
 * WebView to WebViewCache.
 */
package com.fm.hy960.app.work.item;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.media4.ImageLoader;
import app.media4.ImageUrlHelper;
import app.media4.ShareUtils;
import app.media4.TextFormatUtils;
import app.webview.WebViewCache;

import cn.ixtatia.base.ui.widget.loding.LoadMoreHolder;
import cn.ixtatia.base.ui.widget.loding.LoadMoreRecycleView;

import com.fm.hy960.R;
import com.fm.hy960.app.HyApplication;
import com.fm.hy960.app.base.HyBaseActivity;
import com.fm.hy960.app.comment.CommentAdapter;
import com.fm.hy960.app.comment.CommentListActivity;
import com.fm.hy960.app.community.pubilsh.ForwardActivity;
import com.fm.hy960.app.login.LoginActivity;
import com.fm.hy960.app.news.NewsDetailActivity;
import com.fm.hy960.app.user.detail.UserDetailActivity;
import com.fm.hy960.bean.CommentBean;
import com.fm.hy960.bean.WorkItemDetailBean;
import com.fm.hy960.widget.CommentDialog;
import com.fm.hy960.widget.FollowAnchorLayout;
import com.fm.hy960.widget.dialog.ShareDialog;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

public class ItemDetailActivity extends HyBaseActivity implements ItemDetailContract.ItemDetailView, View.OnClickListener {
    public ItemDetailContract.ItemDetailPresenter presenter;
    public TextView titleView;
    public TextView commentCountView;
    public TextView like_count;
    public String workId;

    public LoadMoreRecycleView recyclerView;
    /**
     * One adapter serves the whole scrolling page; header, content and comments are all its rows.
     */
    public NewsAdapter adapter;
    public ShareDialog shareDialog;

    /**
     * Passes the id as a long extra under work_id, the key onCreate reads back.
     */
    public static void start(Context context, long work_id) {
        Intent intent = new android.content.Intent(context, ItemDetailActivity.class);
        intent.putExtra("work_id", work_id);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_detail);
        presenter = new ItemDetailPresenter(this);
        if (getIntent() != null) {
            // A missing extra yields id 0; the id is set here so it is in place before loadDetail
            // runs at the end of this method.
            presenter.setWorkId(getIntent().getLongExtra("work_id", 0l));
        }

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView = findViewById(R.id.tv_title);
        commentCountView = findViewById(R.id.tv_comment_count);
        like_count = findViewById(R.id.tv_like_count);

        recyclerView = findViewById(R.id.rv_news);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setLoadingData(new LoadMoreRecycleView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {

            }
        });
        adapter = new NewsAdapter();
        recyclerView.setAdapter(adapter);

        // The comment count and the hint field both open the input dialog, and iv_more opens
        // sharing.
        like_count.setOnClickListener(this);
        findViewById(R.id.tv_comment_hint).setOnClickListener(this);
        findViewById(R.id.tv_comment_count).setOnClickListener(this);
        findViewById(R.id.iv_more).setOnClickListener(this);

        presenter.loadDetail();
    }

    @Override
    public void onClick(View v) {
        // Each id maps to one action; any other id is ignored.
        switch (v.getId()) {
            case R.id.tv_like_count:
                //点赞
                presenter.toggleLike();
                break;
            case R.id.tv_comment_count:
            case R.id.tv_comment_hint:
                showCommentDialog();
                break;
            case R.id.iv_more:
                showShareDialog();
                break;
        }

    }

    public final void showShareDialog() {
        // A new dialog is built on each call and kept in shareDialog; its callbacks read the
        // presenter's detail, which is null until loading ends.
        shareDialog = ShareDialog.newInstance();
        shareDialog.setListener(new ShareDialog.OnShareActionListener() {
            @Override
            public void onRightAction() {
                // Forwarding needs a logged-in user and a loaded detail. It passes the program type
                // with the detail's id, name and image.
                if (!LoginActivity.ensureLogin(ItemDetailActivity.this)) return;
                if (presenter.getDetail()!=null) {
                    ForwardActivity.start(
                            ItemDetailActivity.this,
                            "program",
                            presenter.getDetail().getId(),
                            presenter.getDetail().getName(),
                            presenter.getDetail().getImage());
                }
            }

            @Override
            public void onCancel() {
                // The cancel callback also requires login before handing off to presenter.share.
                if (!LoginActivity.ensureLogin(ItemDetailActivity.this)) return;
                presenter.share();
            }

            @Override
            public void onShare(SHARE_MEDIA shareMedia) {
                // Sharing sends the program type with the id and name; the anchor nickname fills
                // both text arguments and becomes empty without a user, and the image URL is empty
                // without an image.
                if (presenter.getDetail()!=null) {
                    ShareUtils.shareContent(
                            ItemDetailActivity.this, shareMedia,
                            "program",
                            presenter.getDetail().getId(),
                            presenter.getDetail().getName(),
                            presenter.getDetail().getUser()!=null ? presenter.getDetail().getUser().getNickname() : "",
                            presenter.getDetail().getUser()!=null ? presenter.getDetail().getUser().getNickname() : "",
                            presenter.getDetail().getImage()!=null ? presenter.getDetail().getImage().getImage() : "");
                }
            }
        });
        shareDialog.show(getSupportFragmentManager(), "share");
    }

    public final void showCommentDialog() {
        // When ensureLogin returns false the input dialog is not shown.
        if (!LoginActivity.ensureLogin(this)) return;
        CommentDialog commentDialog = CommentDialog.newInstance("");
        commentDialog.setSubmitListener(new CommentDialog.SubmitListener() {
            @Override
            public void onSubmit(String msg) {
                // Submitted text goes to the presenter unchanged.
                presenter.sendComment(msg);
            }
        });
        commentDialog.show(getSupportFragmentManager(), "input");
    }

    /**
     * Used by both views of the more-comments row; it opens the full comment list only once the
     * detail has loaded.
     */
    public View.OnClickListener commentClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (presenter.getDetail() != null) {
                CommentListActivity.startForWorkItem(ItemDetailActivity.this, presenter.getDetail());
            }
        }
    };

    @Override
    public void onDestroy() {
        if (null != presenter) {
            // The presenter is detached and cleared first; the adapter then hands its WebView back
            // to the cache before the activity is torn down.
            presenter.detachView();
            presenter = null;
        }
        if (null != adapter) {
            adapter.releaseContent();
        }
        super.onDestroy();
    }

    @Override
    public void showDetail(WorkItemDetailBean detail) {
        if (detail.getUser() != null) {
            // The title bar shows the anchor's nickname, while the item name goes into the header
            // row.
            titleView.setText(detail.getUser().getNickname());
        }
        // Header and content rows are refreshed separately; the content URL is made absolute by
        // ImageUrlHelper before it is handed over.
        adapter.setDetail(detail);
        adapter.setContentHtml(ImageUrlHelper.getFullUrl(detail.getContentUrl()));
        showStats(detail);
    }

    @Override
    public void showComments(List<CommentBean> items) {
        if (adapter != null) {
            // setData replaces the preview comments; the presenter's hasMore is read after the
            // rows have been notified.
            adapter.setData(items);
            adapter.setHasMore(presenter.hasMore());
        }
    }

    @Override
    public void appendComments(List<CommentBean> items) {
        if (adapter != null) {
            // Later pages are appended to the same list, but the adapter still shows at most three
            // comments.
            adapter.addData(items);
            adapter.setHasMore(presenter.hasMore());
        }
    }


    /**
     * Lays out the page as fixed rows: 0 header, 1 content, then comment rows from position 2 and
     * a trailing more row, or a single no-comment row when there are none.
     */
    public class NewsAdapter extends RecyclerView.Adapter {

        public static final int TYPE_HEADER = 0;
        public static final int TYPE_CONTENT = 1;
        public static final int TYPE_COMMENT = 2;
        public static final int TYPE_MORE = 3;
        public static final int TYPE_NO_COMMENT = 4;
        /**
         * All loaded comments are kept, though only the first three are displayed.
         */
        public List<CommentBean> comments = new ArrayList<>();
        /**
         * Last content holder created, kept so releaseContent can reach its WebView.
         */
        public NewsContentHolder contentHolder;
        public WorkItemDetailBean detail = null;
        public boolean hasMore = false;
        public String contentHtml = "";

        @Override
        public int getItemCount() {
            // More than three comments is capped at six rows: header, content, three comments,
            // more. Otherwise 3 + n: no comments gives header, content and the no-comment row; two
            // comments give header, content, two comments and the more row at position 4.
            if (comments.size() > 3) {
                return 6;
            }
            return 3 + comments.size();
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_HEADER;
            }
            if (position == 1) {
                return TYPE_CONTENT;
            }
            // With comments, the more row is the last slot: position 5 when capped, otherwise 2 +
            // n, such as 4 for two comments; the slots before it are comments.
            if (comments.size() == 0 && position == 2) {
                return TYPE_NO_COMMENT;
            }
            if (comments.size() > 0) {
                if (comments.size() > 3 && position == 5) {
                    return TYPE_MORE;
                }
                if (position == 2 + comments.size()) {
                    return TYPE_MORE;
                }
            }

            return TYPE_COMMENT;
        }

        public void releaseContent() {
            if (contentHolder != null) {
                contentHolder.releaseWebView();
            }
        }

        public void setDetail(WorkItemDetailBean detail) {
            this.detail = detail;
            // Only the header row depends on detail, so only position 0 is redrawn.
            notifyItemChanged(0);
        }

        public void setContentHtml(String contentHtml) {
            this.contentHtml = contentHtml;
            // Rebinding the content row makes its holder load the new URL.
            notifyItemChanged(1);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Comment rows start at position 2, so the comment index is position minus 2;
            // no-comment and more rows have nothing to bind.
            if (holder instanceof NewsHeaderHolder) {
                ((NewsHeaderHolder) holder).bind(detail);
            } else if (holder instanceof LoadMoreHolder) {
                ((LoadMoreHolder) holder).bind(true, hasMore);
            } else if (holder instanceof CommentAdapter.CommentHolder) {
                ((CommentAdapter.CommentHolder) holder).bind(comments.get(position - 2), false);
            } else if (holder instanceof NewsContentHolder) {
                ((NewsContentHolder)holder).loadContent(contentHtml);
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == TYPE_HEADER) {
                return new NewsHeaderHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_news_detail_top, parent, false));
            }
            if (viewType == TYPE_CONTENT) {
                // The content holder is remembered at creation so its WebView can be released
                // later.
                contentHolder = new NewsContentHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_news_detail_content, parent, false));
                return contentHolder;
            }
            if (viewType == TYPE_MORE) {
                return new MoreCommentHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_more_comment, parent, false));
            }
            if (viewType == TYPE_NO_COMMENT) {
                return new NewsDetailActivity.NoCommentHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_no_comment, parent, false));
            }
            return new CommentAdapter.CommentHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment, parent, false));
        }

        public void setData(List<CommentBean> items) {
            // Clearing and then delegating to addData keeps one notify path; a null list leaves
            // the comments empty and still refreshes.
            comments.clear();
            addData(items);
        }

        public void addData(List<CommentBean> items) {
            if (items != null) {
                comments.addAll(items);
            }
            notifyDataSetChanged();
        }

        public void setHasMore(boolean hasMore) {
            this.hasMore = hasMore;
        }

        public class NewsHeaderHolder extends RecyclerView.ViewHolder {
            public TextView titleView, timeView, anchorNameView, anchorFansView;
            public FollowAnchorLayout followLayout;
            public ImageView anchorImage;

            public NewsHeaderHolder(@NonNull View itemView) {
                super(itemView);
                titleView = itemView.findViewById(R.id.tv_title);
                timeView = itemView.findViewById(R.id.tv_time);
                anchorNameView = itemView.findViewById(R.id.tv_anchor_name);
                anchorFansView = itemView.findViewById(R.id.tv_anchor_fans);
                anchorImage = itemView.findViewById(R.id.iv_anchor_image);
                followLayout = itemView.findViewById(R.id.v_follow);
                // The header layout's player group is hidden on this page.
                itemView.findViewById(R.id.gp_player).setVisibility(View.GONE);
            }

            public void bind(WorkItemDetailBean detail) {
                if (detail != null) {
                    titleView.setText(detail.getName());
                    // The time field is always blanked here.
                    timeView.setText("");
                    if (null != detail.getUser()) {//这里设置关注整个对象
                        followLayout.setUserInfo(detail.getUser());
                        anchorNameView.setText(detail.getUser().getNickname());
                        // The fan count is inserted into the hone_live_anchor_fans format string.
                        String fans = String.format(getResources().getString(R.string.hone_live_anchor_fans), String.valueOf(detail.getUser().getFans_count()));
                        anchorFansView.setText(fans);
                        ImageLoader.loadCircleAvatar(anchorImage, ImageUrlHelper.getFullUrl(detail.getUser().getAvatar()));
                        // Both the avatar and the nickname open the anchor's user page.
                        UserDetailActivity.bindUserClick(anchorImage, detail.getUser());
                        UserDetailActivity.bindUserClick(anchorNameView, detail.getUser());
                    }
                }
            }
        }

        public class NewsContentHolder extends RecyclerView.ViewHolder {
            public WebView webView;
            public FrameLayout container;

            public NewsContentHolder(@NonNull View itemView) {
                super(itemView);
                container = itemView.findViewById(R.id.container);
            }

            public void releaseWebView() {
                // Only acts when the container holds a view; the WebView goes back to the cache
                // and the field is cleared so it is not used again.
                if (container != null && container.getChildCount() > 0) {
                    WebViewCache.getInstance().recycleView(container, webView);
                    webView = null;
                }
            }

            public void loadContent(String url) {
                // An empty URL loads nothing and leaves any current page in place.
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                // Any previous WebView is returned to the cache before a new one is obtained with
                // the application context.
                releaseWebView();
                webView = WebViewCache.getInstance().obtainView(HyApplication.getInstance());
                container.addView(webView);
                // Taps on page images open the image browser at the tapped index; long presses
                // offer to save that image.
                WebViewCache.loadPage(url, webView, container.getContext(), new WebViewCache.ImageClickListener() {
                    @Override
                    public void onImageClick(ArrayList<String> imgList, int position) {
                        showImageBrowser(imgList, position, container);
                    }

                    @Override
                    public void onImageLongClick(String imgUrl) {
                        showSaveDialog(ItemDetailActivity.this, imgUrl);
                    }
                });
            }
        }

        public class MoreCommentHolder extends RecyclerView.ViewHolder {

            public MoreCommentHolder(@NonNull View itemView) {
                super(itemView);
                // Both the text and the arrow open the full comment list.
                itemView.findViewById(R.id.tv_more).setOnClickListener(commentClickListener);
                itemView.findViewById(R.id.iv_more).setOnClickListener(commentClickListener);
            }
        }
    }

    /**
     * Counts are formatted by TextFormatUtils; the like button shows its selected state only when
     * isPraise is 1.
     */
    @Override
    public void showStats(WorkItemDetailBean detail) {
        // 评论数量
        commentCountView.setText(TextFormatUtils.formatCount(detail.getCommentNum()));

        // 点赞数量
        like_count.setText(TextFormatUtils.formatCount(detail.getPraiseNum()));
        like_count.setSelected(detail.getIsPraise() == 1);
    }
}
