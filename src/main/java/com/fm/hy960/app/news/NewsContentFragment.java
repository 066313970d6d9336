/*
 * Displays one news item. bindNewsInfo fills the header with the title, time and author details.
 * showDetail turns the item's content path into a full URL, shows it in a WebView taken from
 * WebViewCache, and then requests recommended items for the same id. initView must run first,
 * since both paths use the views it looks up. A lifecycle observer added in initView disposes the
 * recommendation request and hands the WebView back to the cache on destroy; the onDestroy
 * override itself only calls super.
 */
package com.fm.hy960.app.news;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.ixtatia.base.ui.base.BaseFragment;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fm.hy960.R;
import com.fm.hy960.app.HyApplication;
import com.fm.hy960.app.base.HyBaseActivity;
import com.fm.hy960.app.user.detail.UserDetailActivity;
import com.fm.hy960.bean.BaseListResponse;
import com.fm.hy960.bean.BaseNewsBean;
import com.fm.hy960.bean.NewsBean;
import com.fm.hy960.bean.NewsDetailBean;
import com.fm.hy960.data.source.remote.ApiDataSource;
import com.fm.hy960.widget.FollowAnchorLayout;
import com.fm.hy960.widget.LayoutDecoration;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;


import app.media4.ImageLoader;
import app.media4.ImageUrlHelper;
import app.webview.WebViewCache;

import net.ellazo.BaseSubscriber;

import rx.RxSchedulers;

public class NewsContentFragment extends BaseFragment {

    public WebView webView;
    public FrameLayout container;
    public TextView titleView, timeView, anchorNameView, anchorFansView;
    public ImageView anchorAvatar, anchorBadge;
    public FollowAnchorLayout followLayout;
    public RecyclerView recommendView;
    public RecommendAdapter recommendAdapter;
    public String contentUrl;
    /**
     * Kept so the destroy observer can dispose a pending recommendation request.
     */
    public Disposable recommendDisposable;


    @Override
    public void initView() {
        titleView = rootView.findViewById(R.id.tv_title);
        timeView = rootView.findViewById(R.id.tv_time);
        anchorNameView = rootView.findViewById(R.id.tv_anchor_name);
        anchorFansView = rootView.findViewById(R.id.tv_anchor_fans);
        anchorAvatar = rootView.findViewById(R.id.iv_anchor_image);
        anchorBadge = rootView.findViewById(R.id.iv_anchor_image_wk);
        followLayout = rootView.findViewById(R.id.v_follow);
        recommendView = (RecyclerView) rootView.findViewById(R.id.rv_recommend);
        // Recommended items are laid out three per row.
        recommendView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        recommendView.addItemDecoration(new LayoutDecoration(10, getContext()));
        recommendAdapter = new RecommendAdapter();
        recommendAdapter.setOnItemClickListener((adapter, view, position) -> onRecommendClick(adapter, view, position));
        recommendView.setAdapter(recommendAdapter);
        // Cleanup runs from this observer on the fragment's lifecycle destroy event rather than
        // from the onDestroy override below.
        getLifecycle().addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onDestroy(@NonNull LifecycleOwner owner) {
                if (recommendDisposable != null && !recommendDisposable.isDisposed()) {
                    recommendDisposable.dispose();
                }
                releaseWebView();
            }

        });
        container = rootView.findViewById(R.id.container);

    }

    /**
     * Returns the WebView to WebViewCache only when the container holds a child, then drops the
     * field so the recycled view is no longer referenced here.
     */
    public void releaseWebView() {
        if (container != null && container.getChildCount() > 0) {
            WebViewCache.getInstance().recycleView(container, webView);
            webView = null;
        }
    }


    @Override
    public void onResumeLoaded() {


    }

    /**
     * An empty URL returns at once, so neither the page nor the recommendations are loaded.
     */
    public void loadContent(String content, long id) {
        if (TextUtils.isEmpty(content)) return;
        // The view is obtained with the application context and attached to the container before
        // any URL is loaded into it.
        webView = WebViewCache.getInstance().obtainView(HyApplication.getInstance());
        container.addView(webView);

        webView.loadUrl(content);
        // Image taps and long presses inside the page are forwarded to the hosting activity, which
        // is cast to HyBaseActivity for the image browser and the save dialog.
        WebViewCache.loadPage(content, webView, container.getContext(), new WebViewCache.ImageClickListener() {
            @Override
            public void onImageClick(ArrayList<String> imageList, int position) {
                ((HyBaseActivity) getActivity()).showImageBrowser(imageList, position, container);
            }

            @Override
            public void onImageLongClick(String imgUrl) {
                ((HyBaseActivity) getActivity()).showSaveDialog(getActivity(), imgUrl);
            }
        });

        loadRecommend(id);
    }

    /**
     * Only the latest request is kept in recommendDisposable. Failures are ignored, and a null
     * response or a detached fragment leaves the grid as it was.
     */
    public final void loadRecommend(long id) {
        recommendDisposable = ApiDataSource.INSTANCE.loadRecommend(id).compose(RxSchedulers.applySchedulers()).subscribeWith(new BaseSubscriber<BaseListResponse<NewsBean>>() {
            @Override
            public void onSuccess(BaseListResponse<NewsBean> response) {
                if (isDetached()) return;
                if (response == null) return;
                recommendAdapter.setList(response.getData());
            }

            @Override
            public void onFailure(String code, String msg) {

            }
        });
    }

    public static NewsContentFragment newInstance() {
        NewsContentFragment f = new NewsContentFragment();
        return f;
    }

    public void bindNewsInfo(BaseNewsBean d){
        // A null item leaves the header unchanged. Without a user, only the title and time are
        // set.
        if(d==null)return;
        titleView.setText(d.getName());
        timeView.setText(d.getCreateTime());
        if(d.getUser()!=null){
            followLayout.setUserInfo(d.getUser());
            anchorNameView.setText(d.getUser().getNickname());
            // The fans count is turned into a string and inserted into the localized fans text
            // resource.
            String fansText = String.format(getResources().getString(R.string.hone_live_anchor_fans),String.valueOf(d.getUser().getFans_count()));
            anchorFansView.setText(fansText);
            ImageLoader.loadCircleAvatar(anchorAvatar, ImageUrlHelper.getFullUrl(d.getUser().getAvatar()));
            // Identity 1 and 2 choose different badge images, and any other value leaves the badge
            // image as it was.
            if (d.getUser().getIdentity() == 1) {
                anchorBadge.setImageResource(R.drawable.txk_grzb);
            } else if (d.getUser().getIdentity() == 2) {
                anchorBadge.setImageResource(R.drawable.txk_qyzb);
            }
            UserDetailActivity.bindUserClick(anchorAvatar,d.getUser());
            UserDetailActivity.bindUserClick(anchorNameView,d.getUser());
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_news_info;
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void loadData() {

    }


    /**
     * Reads the item from recommendAdapter by position and opens it in NewsDetailActivity.
     */
    private void onRecommendClick(BaseQuickAdapter adapter, View view, int position) {
        NewsDetailActivity.start(getContext(), recommendAdapter.getItem(position));
    }


    /**
     * Inner adapter for the recommendation grid, where each cell shows a rounded cover and the
     * item's title.
     */
    public class RecommendAdapter extends BaseQuickAdapter<NewsBean, BaseViewHolder> {

        public RecommendAdapter() {
            super(R.layout.item_news_recommend);
        }

        @Override
        public void convert(@NonNull BaseViewHolder holder, NewsBean item) {
            // The cover is cleared for items without one, so a recycled holder does not keep the
            // previous cover.
            if (item.getImage() != null)
                ImageLoader.loadRounded6Dp((ImageView) holder.findView(R.id.iv_news), ImageUrlHelper.getFullUrl(item.getImage().getImage()));
            else
                ImageLoader.clearImage((ImageView) holder.findView(R.id.iv_news));
            holder.setText(R.id.tv_title, item.getName());
        }
    }


    /**
     * A null item is ignored. Otherwise the content path is expanded to a full URL and passed with
     * the item id to loadContent.
     */
    public void showDetail(NewsDetailBean item) {
        if (item == null) return;
        loadContent(ImageUrlHelper.getFullUrl(item.getContentUrl()), item.getId());
    }

}
