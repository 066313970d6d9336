/*
 * Shows a tab's categories as a vertical, refreshable list, using the package SortsAdapter with no
 * footer. initView creates the presenter but does not load. Loading starts from loadData or
 * reload, and the result comes back through showSorts, which ends the refresh and toggles the
 * empty view.
 */
package com.fm.hy960.app.home.sorts;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.fm.hy960.app.base.BaseHomeListFragment;
import com.fm.hy960.bean.TabBean;
import com.fm.hy960.bean.TabChildBean;

import java.util.List;

public class SortsListFragment extends BaseHomeListFragment implements SortsContract.View2 {

    private SortsContract.Presenter presenter;

    private SortsAdapter adapter;


    public static SortsListFragment newInstance(TabBean tab) {
        SortsListFragment fragment = new SortsListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("tab_info", tab);
        fragment.setArguments(bundle);
        fragment.setTitle(tab.getName());
        return fragment;
    }

    @Override
    public void showSorts(List<TabChildBean> beans) {
        stopRefreshing();
        // A failed load arrives as null, so a failure and an empty result both show the empty view
        // and clear the list.
        showEmptyView(beans == null || beans.size() == 0);
        if (adapter != null) {
            adapter.setLoadFailed(false);
            adapter.setData(beans);
        }

    }


    @Override
    public void initView() {
        super.initView();
        if (getArguments() != null && getArguments().containsKey("tab_info")) {
            TabBean tab = (TabBean) getArguments().getSerializable("tab_info");
            if (tab != null) {
                // Built from the "tab_info" argument that newInstance stores.
                presenter = new SortsPresenter(this, tab);
            }
        }
    }

    @Override
    public void loadData() {
        // When pull-to-refresh is enabled, autoRefresh is posted to the layout's queue. Otherwise
        // reload is called directly.
        if (pullRefreshLayout != null && pullRefreshLayout.isEnabled()) {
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
    public void reload() {
        // Hides the empty view while the request runs; showSorts decides whether to show it again.
        showEmptyView(false);
        presenter.loadSorts();
    }

    @Override
    public RecyclerView.Adapter createAdapter() {
        // false means no load-more footer, which matches canLoadMore.
        adapter = new SortsAdapter(false);
        return adapter;
    }

    @Override
    public boolean canLoadMore() {
        return false;
    }

    @Override
    public void loadMore() {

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
