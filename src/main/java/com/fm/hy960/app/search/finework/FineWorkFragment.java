/*
 * Shows fine-work search results: newInstance stores "proCollection" under the "type" argument,
 * and createAdapter builds a FineWorkAdapter with load-more enabled. setResults toggles the empty
 * view and replaces the adapter's data, and appendResults adds a page. Both hand the inherited
 * hasMore flag to the adapter before its data changes.
 */
package com.fm.hy960.app.search.finework;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.fm.hy960.R;
import com.fm.hy960.app.HyApplication;
import com.fm.hy960.app.home.finework.FineWorkAdapter;
import com.fm.hy960.app.search.BaseSearchResultFragment;
import com.fm.hy960.bean.AllSearchBean;
import com.fm.hy960.bean.WorkBean;

import java.util.List;

/**
 * 精品作品搜索结果
 */
public class FineWorkFragment extends BaseSearchResultFragment<WorkBean> {

    public FineWorkAdapter adapter;

    public FineWorkFragment() {
        title = HyApplication.getInstance().getString(R.string.search_title_work);
    }

    public static FineWorkFragment newInstance() {
        FineWorkFragment fragment = new FineWorkFragment();
        String type = "proCollection";
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void setResults(List<WorkBean> data) {
        // A null or zero-size list counts as no results, and the empty view is toggled even when
        // no adapter exists yet.
        showEmptyView(data == null || data.size() == 0);
        if (adapter != null) {
            adapter.setHasMore(hasMore);
            adapter.setData(data);
        }
    }

    @Override
    public void appendResults(List<WorkBean> data) {
        if (adapter != null) {
            adapter.setHasMore(hasMore);
            adapter.addData(data);
        }
    }

    @Override
    public void showLoading() {
        showEmptyView(false);
        // Runs before a new search's results arrive: it hides the empty view and gives the adapter
        // null as its data.
        adapter.setData(null);
    }

    @Override
    public void showAllResults(AllSearchBean bean) {

    }

    @Override
    public RecyclerView.Adapter createAdapter() {
        adapter = new FineWorkAdapter(true);
        return adapter;
    }


}
