/*
 * Shows circle search results: newInstance stores "snsTopic" under the "type" argument, and
 * createAdapter builds a CircleListAdapter with its load-more row enabled. The overrides below
 * take result lists and push them into that adapter. setResults replaces the list and toggles the
 * empty view, while appendResults adds a page. Both hand the inherited hasMore flag to the adapter
 * first, so the refresh that follows already sees it.
 */
package com.fm.hy960.app.search.circle;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.fm.hy960.R;
import com.fm.hy960.app.HyApplication;
import com.fm.hy960.app.search.BaseSearchResultFragment;
import com.fm.hy960.bean.AllSearchBean;
import com.fm.hy960.bean.BaseCircleBean;

import java.util.List;

/**
 * 圈子搜索结果界面
 */
public class CircleFragment extends BaseSearchResultFragment<BaseCircleBean> {

    public CircleListAdapter adapter;

    public CircleFragment() {
        title = HyApplication.getInstance().getString(R.string.search_title_circle);
    }

    public static CircleFragment newInstance() {
        CircleFragment fragment = new CircleFragment();
        String type = "snsTopic";
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void setResults(List<BaseCircleBean> data) {
        // A null or zero-size list counts as no results, and the empty view is toggled even when
        // no adapter exists yet.
        showEmptyView(data == null || data.size() == 0);
        if (adapter != null) {
            adapter.setLoading(hasMore);
            adapter.setItems(data);
        }
    }

    @Override
    public void appendResults(List<BaseCircleBean> data) {
        if (adapter != null) {
            adapter.setLoading(hasMore);
            adapter.appendItems(data);
        }
    }

    @Override
    public void showLoading() {
        showEmptyView(false);
        // Clearing the list drops the adapter's count to zero, so neither stale rows nor the
        // load-more row stay visible while a new search runs.
        adapter.setItems(null);
    }

    @Override
    public void showAllResults(AllSearchBean bean) {

    }

    @Override
    public RecyclerView.Adapter createAdapter() {
        adapter = new CircleListAdapter(true);
        return adapter;
    }


}
