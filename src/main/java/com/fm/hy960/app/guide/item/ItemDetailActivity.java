/*
 * Shows one guide item's detail on the news detail layout, with the more, comment and like
 * controls hidden. onCreate reads the "work_id" extra and requests the detail. On success it puts
 * the author's nickname in the title and hands the bean to GuideAdapter. The adapter renders three
 * fixed rows: a header with author info, a content row whose WebView comes from WebViewCache, and
 * a no-comment row. onDestroy cancels a pending request and returns the WebView to the cache.
 */
package com.fm.hy960.app.guide.item;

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

import cn.ixtatia.base.ui.widget.loding.LoadMoreRecycleView;

import com.fm.hy960.R;
import com.fm.hy960.app.HyApplication;
import com.fm.hy960.app.base.HyBaseActivity;
import com.fm.hy960.app.news.NewsDetailActivity;
import com.fm.hy960.app.user.detail.UserDetailActivity;
import com.fm.hy960.bean.BaseResponse;
import com.fm.hy960.bean.GuideItemDetailBean;
import com.fm.hy960.data.source.remote.ApiDataSource;
import com.fm.hy960.widget.FollowAnchorLayout;

import app.webview.WebViewCache;
import io.reactivex.disposables.Disposable;
import net.ellazo.BaseSubscriber;
import rx.RxSchedulers;
import app.media4.ImageLoader;
import app.media4.ImageUrlHelper;

public class ItemDetailActivity extends HyBaseActivity {

    private TextView titleView;
    private LoadMoreRecycleView recyclerView;
    private GuideAdapter guideAdapter;
    /**
     * Kept so that onDestroy can cancel a request that is still running.
     */
    private Disposable requestDisposable = null;

    /**
     * The extra key must match the one onCreate checks for and reads.
     */
    public static void launch(Context context, long workId) {
        Intent intent = new Intent(context, ItemDetailActivity.class);
        intent.putExtra("work_id", workId);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);

        findViewById(R.id.iv_back).setOnClickListener(backClickListener);
        findViewById(R.id.iv_more).setVisibility(View.GONE);
        findViewById(R.id.v_comment_divider).setVisibility(View.GONE);
        findViewById(R.id.v_comment).setVisibility(View.GONE);

        findViewById(R.id.tv_comment_hint).setVisibility(View.GONE);
        findViewById(R.id.tv_comment_count).setVisibility(View.GONE);
        findViewById(R.id.tv_like_count).setVisibility(View.GONE);

        titleView = findViewById(R.id.tv_title);
        recyclerView = findViewById(R.id.rv_news);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The listener does nothing, so scrolling to the end never fetches anything more.
        recyclerView.setLoadingData(new LoadMoreRecycleView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {

            }
        });
        guideAdapter = new GuideAdapter();
        recyclerView.setAdapter(guideAdapter);

        Intent intent = getIntent();
        // Without the extra no request is made, and the list stays empty because the adapter
        // reports zero rows while detail is null.
        if (intent == null || !intent.hasExtra("work_id")) {
            return;
        }

        // The default of 0 cannot be used here, since hasExtra was checked above.
        long id = intent.getLongExtra("work_id", 0);
        loadDetail(id);
    }

    private void loadDetail(long workId) {
        // Both callbacks check isFinishing, so a response that arrives while the activity is
        // closing does not update its views.
        requestDisposable = ApiDataSource.INSTANCE.getGuideItemDetail(workId)
                .compose(RxSchedulers.mainThread())
                .subscribeWith(new BaseSubscriber<BaseResponse<GuideItemDetailBean>>() {
                    @Override
                    public void onFailure(String code, String message) {
                        if (!isFinishing()) {
                            showError(message);
                        }
                    }

                    @Override
                    public void onSuccess(BaseResponse<GuideItemDetailBean> data) {
                        if (!isFinishing()) {
                            showDetail(data.getData());
                        }
                    }
                });
    }

    private void showDetail(GuideItemDetailBean data) {
        // With no user the title keeps whatever the layout set, but the detail is still passed on.
        if (data.getUser() != null) {
            titleView.setText(data.getUser().getNickname());
        }
        guideAdapter.setDetail(data);
    }

    @Override
    public void onDestroy() {
        // The request is cancelled before super.onDestroy so no callback touches views that are
        // being torn down.
        if (requestDisposable != null && !requestDisposable.isDisposed()) {
            requestDisposable.dispose();
        }
        // Returns the content WebView to WebViewCache, if one was created.
        guideAdapter.clearContent();
        super.onDestroy();
    }

    /**
     * Fixed three-row adapter: header, content, no-comment. It stays empty until setDetail gives
     * it a bean.
     */
    private class GuideAdapter extends RecyclerView.Adapter {

        private static final int TYPE_HEADER = 0;
        private static final int TYPE_CONTENT = 1;
        private static final int TYPE_NO_COMMENT = 2;

        private GuideItemDetailBean detail;
        /**
         * Holds the most recently created content holder so clearContent can reach its WebView
         * outside of binding.
         */
        private NewsContentHolder contentHolder;

        void clearContent() {
            if (contentHolder != null) {
                contentHolder.clearWebView();
            }
        }

        void setDetail(GuideItemDetailBean detail) {
            this.detail = detail;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // Zero rows until a detail arrives, then always exactly three.
            if (detail == null) {
                return 0;
            }
            return 3;
        }

        @Override
        public int getItemViewType(int position) {
            // Any position not listed falls back to the no-comment type.
            int type = TYPE_NO_COMMENT;
            switch (position) {
                case 0:
                    type = TYPE_HEADER;
                    break;
                case 1:
                    type = TYPE_CONTENT;
                    break;
                case 2:
                    type = TYPE_NO_COMMENT;
                    break;
            }
            return type;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof NewsHeaderHolder) {
                ((NewsHeaderHolder) holder).bind(detail);
            } else if (holder instanceof NewsContentHolder) {
                // The content row loads the bean's content URL after ImageUrlHelper.getFullUrl has
                // turned it into a full URL.
                if (detail != null) {
                    ((NewsContentHolder) holder).loadContent(ImageUrlHelper.getFullUrl(detail.getContentUrl()));
                }
            } else if (holder instanceof NewsDetailActivity.NoCommentHolder) {
                ((NewsDetailActivity.NoCommentHolder) holder).hideEmptyView();
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;
            switch (viewType) {
                case TYPE_HEADER:
                    holder = new NewsHeaderHolder(LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_news_detail_top, parent, false));
                    break;
                case TYPE_CONTENT:
                    // The reference is kept for clearContent as well as returned.
                    contentHolder = new NewsContentHolder(LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_news_detail_content, parent, false));
                    holder = contentHolder;
                    break;
                case TYPE_NO_COMMENT:
                default:
                    holder = new NewsDetailActivity.NoCommentHolder(LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_no_comment, parent, false));
                    break;
            }
            return holder;
        }
    }

    private class NewsHeaderHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private TextView timeView;
        private ImageView avatarView;
        private TextView anchorNameView;
        private TextView fansView;
        private FollowAnchorLayout followView;

        public NewsHeaderHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            timeView = itemView.findViewById(R.id.tv_time);
            anchorNameView = itemView.findViewById(R.id.tv_anchor_name);
            fansView = itemView.findViewById(R.id.tv_anchor_fans);
            avatarView = itemView.findViewById(R.id.iv_anchor_image);
            followView = itemView.findViewById(R.id.v_follow);
            // The player group from the shared layout is hidden in this header.
            itemView.findViewById(R.id.gp_player).setVisibility(View.GONE);
        }

        public void bind(GuideItemDetailBean data) {
            if (data == null) {
                return;
            }
            titleView.setText(data.getName());
            // The time text is set to empty rather than hidden.
            timeView.setText("");
            if (data.getUser() != null) {
                followView.setUserInfo(data.getUser());
                anchorNameView.setText(data.getUser().getNickname());
                // Fills the fans string resource with the user's fans count rendered as text.
                String label = String.format(getResources().getString(R.string.hone_live_anchor_fans), String.valueOf(data.getUser().getFans_count()));
                fansView.setText(label);
                ImageLoader.loadCircleAvatar(avatarView, ImageUrlHelper.getFullUrl(data.getUser().getAvatar()));
                // The avatar and the nickname are both bound to the same user click action.
                UserDetailActivity.bindUserClick(avatarView, data.getUser());
                UserDetailActivity.bindUserClick(anchorNameView, data.getUser());
            }
        }
    }

    private class NewsContentHolder extends RecyclerView.ViewHolder {

        private FrameLayout container;
        private WebView webView;

        public NewsContentHolder(@NonNull View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.container);
        }

        /**
         * Recycles only when the container holds a child, then drops the field so that a later
         * call does not recycle the same view again.
         */
        public void clearWebView() {
            if (container != null && container.getChildCount() > 0) {
                WebViewCache.getInstance().recycleView(container, webView);
                webView = null;
            }
        }

        public void loadContent(String content) {
            // A null or empty URL leaves any current WebView in place.
            if (TextUtils.isEmpty(content)) {
                return;
            }
            // The previous WebView is recycled first, so rebinding does not stack two WebViews in
            // the container.
            clearWebView();
            // The view is obtained with the application instance rather than this activity.
            WebView view = webView = WebViewCache.getInstance().obtainView(HyApplication.getInstance());
            container.addView(view);
            webView.loadUrl(content);
        }
    }
}
