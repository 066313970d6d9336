/*
 * Shows news search results in a NewsAdapter list. setResults replaces the adapter's items and
 * shows the empty view for a null or empty list, while appendResults adds items. Both pass the
 * inherited hasMore flag to the adapter first, so its load-more footer matches the latest page.
 */
package com.fm.hy960.app.search.news;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.fm.hy960.R;
import com.fm.hy960.app.HyApplication;
import com.fm.hy960.app.home.news.NewsAdapter;
import com.fm.hy960.app.search.BaseSearchResultFragment;
import com.fm.hy960.bean.AllSearchBean;
import com.fm.hy960.bean.NewsBean;

import java.util.List;

/**
 * 搜索界面快讯
 */
public class NewsFragment extends BaseSearchResultFragment<NewsBean> {
    /**
     * Set by createAdapter and null until then; setResults and appendResults skip the adapter
     * while it is null, so results that arrive earlier are dropped.
     */
    public NewsAdapter adapter;

    {
        title = HyApplication.getInstance().getString(R.string.search_title_news);
    }

    public static NewsFragment newInstance() {
        NewsFragment fragment = new NewsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", "article");
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void showAllResults(AllSearchBean data) {

    }

    @Override
    public void setResults(List<NewsBean> items) {
        showEmptyView(items == null || items.size() == 0);
        if (adapter != null) {
            adapter.setHasMore(hasMore);
            adapter.setData(items);
        }
    }

    @Override
    public void appendResults(List<NewsBean> items) {
        if (adapter != null) {
            adapter.setHasMore(hasMore);
            adapter.addData(items);
        }
    }

    @Override
    public RecyclerView.Adapter createAdapter() {
        adapter = new NewsAdapter(true, false);
        return adapter;
    }

    /**
     * Hides the empty view and empties the list while a new search runs; this relies on
     * createAdapter having already run, because adapter is used without a null check.
     */
    @Override
    public void showLoading() {
        showEmptyView(false);
        adapter.setData(null);
    }
}
