/*
 * Hosts a paged, pull-to-refresh list of works for one tab and connects the base list fragment's
 * hooks to FineWorkListPresenter. The tab travels in the arguments under "tab_info" and is handed
 * to the presenter in initView. loadData then starts the first page, and loadMore asks for the
 * next one. The presenter calls back into showRefreshedData or showMoreData, which update the
 * empty view and the adapter.
 */
package com.fm.hy960.app.home.finework;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.fm.hy960.app.base.BaseHomeListFragment;
import com.fm.hy960.bean.TabBean;
import com.fm.hy960.bean.WorkBean;

import java.io.Serializable;
import java.util.List;

public class FineWorkListFragment extends BaseHomeListFragment implements FineWorkContract.FineWorkView {

    public FineWorkListPresenter presenter;
    public FineWorkAdapter adapter;

    public static FineWorkListFragment newInstance(TabBean tabBean) {

        Bundle args = new Bundle();
        args.putSerializable("tab_info", tabBean);
        FineWorkListFragment fragment = new FineWorkListFragment();
        fragment.setArguments(args);
        fragment.setTitle(tabBean.getName());
        return fragment;
    }

    @Override
    public void initView() {
        super.initView();

        presenter = new FineWorkListPresenter(this);

        // Without this argument the presenter has no tab, and its loads return without making a
        // request.
        if (getArguments() != null && getArguments().containsKey("tab_info")) {
            Serializable tab = getArguments().getSerializable("tab_info");
            presenter.setTab((TabBean) tab);
        }
    }

    @Override
    public void reload() {
        // Hides any empty view before the request; showRefreshedData shows it again if page one
        // comes back empty.
        showEmptyView(false);
        presenter.refresh();
    }

    @Override
    public void loadData() {
        super.loadData();

        // When pull-to-refresh is usable, loading goes through its auto refresh, posted to run on
        // a later pass of the UI thread; otherwise reload is called directly.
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
    public boolean canLoadMore() {
        return presenter.hasMore();
    }

    @Override
    public RecyclerView.Adapter createAdapter() {
        // Load-more is on, so the list gets a footer row that binds with the presenter's hasMore.
        adapter = new FineWorkAdapter(true);
        return adapter;
    }

    @Override
    public void loadMore() {
        presenter.loadNextPage();
    }

    @Override
    public void showRefreshedData(List<WorkBean> list) {
        stopRefreshing();

        // A null list, which the presenter sends when page one fails, counts as empty.
        showEmptyView((list == null || list.size() == 0));

        if (adapter != null) {
            // hasMore is set before the data, so the footer is bound with the new value.
            adapter.setHasMore(presenter.hasMore());
            adapter.setData(list);
        }
    }

    @Override
    public void showMoreData(List<WorkBean> list) {
        if (adapter != null) {
            adapter.setHasMore(presenter.hasMore());
            adapter.addData(list);
        }
    }

    @Override
    public void onDestroy() {
        // Detaching cancels outstanding requests and drops the view reference before the fragment
        // goes away; afterwards isLoading reports false.
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
        super.onDestroy();
    }

    public boolean isLoading() {
        if (presenter != null) {
            return presenter.isLoading();
        }
        return false;
    }

    /**
     * Resets paging and requests the new tab's first page, dropping any request still running.
     */
    public void changeTab(TabBean tab) {
        presenter.setTab(tab);
        reload();
    }
}
