/*
 * A home tab page that lists one tab's news articles and acts as the view side of NewsContract.
 * newInstance stores the TabBean in the arguments, and initView reads it back to build the
 * presenter before the base list setup runs. Loads start from reload, which calls
 * presenter.refresh. Results return through onNewsLoaded and onMoreNewsLoaded, which update the
 * adapter. Banner ticks arrive from the presenter's timer and are moved onto the view's thread.
 * onDestroy detaches the presenter and releases it.
 */
package com.fm.hy960.app.home.news;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.fm.hy960.app.base.BaseHomeListFragment;
import com.fm.hy960.bean.BannerBean;
import com.fm.hy960.bean.NewsBean;
import com.fm.hy960.bean.TabBean;

import java.util.List;

public class NewsFragment extends BaseHomeListFragment implements NewsContract.View2 {

    public NewsAdapter adapter;

    public NewsContract.Presenter presenter;

    /**
     * The tab must be non-null here, because its name becomes the page title straight away.
     */
    public static NewsFragment newInstance(TabBean tab) {
        NewsFragment f = new NewsFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("tab_info", tab);
        f.setArguments(bundle);
        f.setTitle(tab.getName());
        return f;
    }

    @Override
    public void initView() {

        TabBean tab = null;
        if (getArguments() != null &&
                getArguments().containsKey("tab_info")) {
            // Without the argument the tab stays null, and the presenter then never loads
            // anything.
            tab = (TabBean) getArguments().getSerializable("tab_info");
        }

        // The presenter is created before super.initView() because reload, canLoadMore and
        // loadMore use it without a null check.
        presenter = new NewsPresenter(this, tab);

        super.initView();
    }

    @Override
    public void onResumeLoaded() {
    }

    @Override
    public RecyclerView.Adapter createAdapter() {
        adapter = new NewsAdapter(true, true);
        return adapter;
    }

    @Override
    public void loadData() {
        // When pull-to-refresh is available, the load goes through its autoRefresh. Posting defers
        // that call until the layout's pending work has run. Otherwise the load starts directly.
        if (pullRefreshLayout != null
                && pullRefreshLayout.isEnabled()) {
            pullRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    pullRefreshLayout.autoRefresh();
                }
            });
        } else {
            reload();
        }
    }

    @Override
    public void onNewsLoaded(List<NewsBean> news, List<BannerBean> banners) {
        stopRefreshing();
        // The empty view also shows after a failed first page, because that failure arrives here
        // as null.
        showEmptyView(news == null || news.size() == 0);
        if (adapter != null) {
            // hasMore and banners are set before setData, so the single full redraw in setData
            // already lays out the footer and the banner row from current values.
            adapter.setHasMore(presenter.hasMore());
            adapter.setBanners(banners);
            adapter.setData(news);
        }
    }

    @Override
    public void onMoreNewsLoaded(List<NewsBean> news) {
        if (adapter != null) {
            adapter.setHasMore(presenter.hasMore());
            adapter.addData(news);
        }
    }

    @Override
    public void onBannerTick() {
        if (adapter != null) {
            // Ticks come from the presenter's Timer thread, and posting to the root view moves the
            // pager scroll onto the main thread.
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    adapter.scrollBanner();
                }
            });
        }
    }

    @Override
    public void reload() {
        // The empty view is hidden while a new load runs.
        showEmptyView(false);
        presenter.refresh();
    }

    @Override
    public boolean canLoadMore() {
        return presenter.hasMore();
    }

    @Override
    public void loadMore() {
        presenter.loadNextPage();
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
        super.onDestroy();
    }
}
