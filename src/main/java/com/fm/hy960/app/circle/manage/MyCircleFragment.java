/*
 * Lists the circles for the "my circle" page through a presenter. The fragment forwards refresh
 * and paging requests to CircleListPresenterImpl, which calls back showData with a fresh first
 * page and appendData with each later page. The presenter's hasMore decides both whether the base
 * list may page and what the adapter's loading footer shows. onDestroy detaches the presenter and
 * drops it.
 */
package com.fm.hy960.app.circle.manage;

import androidx.recyclerview.widget.RecyclerView;

import com.fm.hy960.app.base.BaseHomeListFragment;
import com.fm.hy960.app.circle.CircleListContract;
import com.fm.hy960.app.circle.CircleListPresenterImpl;
import com.fm.hy960.app.search.circle.CircleListAdapter;
import com.fm.hy960.bean.BaseCircleBean;


import java.util.List;

/**
 * @FileName: MyCircleFragment
 * @Description: '我的圈子' 的圈子列表
 */
public class MyCircleFragment extends BaseHomeListFragment implements CircleListContract.CircleListView {
    public CircleListAdapter adapter;
    public CircleListContract.CircleListPresenter presenter;

    @Override
    public boolean canLoadMore() {
        return presenter.hasMore();
    }

    @Override
    public void loadMore() {
        presenter.loadMore();
    }

    @Override
    public void reload() {
        presenter.refresh();
    }

    @Override
    public void initView() {
        // Created before super.initView because canLoadMore, loadMore, reload and showData
        // dereference presenter without a null check.
        presenter = new CircleListPresenterImpl(this);
        super.initView();
    }

    @Override
    public void loadData() {
        // Starts a fresh load through presenter.refresh each time the base class asks for data.
        super.loadData();
        reload();
    }

    @Override
    public void showData(List<BaseCircleBean> list) {
        stopRefreshing();
        // A null or empty list shows the empty view, but the adapter still receives the list.
        showEmptyView(list == null || list.size() == 0);
        if (adapter != null) {
            // The footer state is set before the items, so it matches what the presenter reports
            // after this page.
            adapter.setLoading(presenter.hasMore());
            adapter.setItems(list);
        }
    }

    @Override
    public void appendData(List<BaseCircleBean> list) {
        if (adapter != null) {
            adapter.setLoading(presenter.hasMore());
            adapter.appendItems(list);
        }
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            // Detaches this view from the presenter before the reference is dropped.
            presenter.detachView();
            presenter = null;
        }
        super.onDestroy();
    }

    public static MyCircleFragment newInstance() {
        return new MyCircleFragment();
    }

    @Override
    public RecyclerView.Adapter createAdapter() {
        adapter = new CircleListAdapter(false, false);
        return adapter;
    }
}
