/*
 * Home list of circles built on BaseHomeListFragment: the base class provides the list and its
 * refresh and load-more hooks, and this class routes them to a CircleListPresenterImpl. The
 * presenter reports back through showData for a refreshed list and appendData for further pages.
 * The presenter's hasMore decides both whether more can be loaded and the adapter's loading state.
 */
package com.fm.hy960.app.circle;

import androidx.recyclerview.widget.RecyclerView;

import com.fm.hy960.app.base.BaseHomeListFragment;
import com.fm.hy960.app.search.circle.CircleListAdapter;
import com.fm.hy960.bean.BaseCircleBean;

import java.util.List;

public class CircleFragment extends BaseHomeListFragment implements CircleListContract.CircleListView {
    public CircleListAdapter adapter;
    public CircleListContract.CircleListPresenter presenter;

    @Override
    public RecyclerView.Adapter createAdapter() {
        adapter = new CircleListAdapter(true, false);
        return adapter;
    }

    @Override
    public void initView() {
        // Created before super.initView so the presenter already exists for any hook the base
        // class runs during setup.
        presenter = new CircleListPresenterImpl(this);
        super.initView();
    }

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
    public void loadData() {
        super.loadData();
        // The first load is a full refresh through the presenter.
        reload();
    }

    @Override
    public void showData(List<BaseCircleBean> list) {
        stopRefreshing();
        // The refresh indicator stops in every case, and a null or empty list shows the empty
        // view.
        showEmptyView((list == null || list.size() == 0));
        if (adapter != null) {
            // The loading state is refreshed from hasMore with each page, both here and in
            // appendData.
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
        // Detached and dropped before the base class is destroyed.
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
        super.onDestroy();
    }

    public static CircleFragment newInstance() {
        CircleFragment f = new CircleFragment();
        return f;
    }
}
