/*
 * Lists one user's circle posts as a paged list, acting as the CircleListContract view for a
 * CircleTopicPresenter built from the user id in the arguments. Loading, refreshing and paging all
 * go through the presenter. Results come back through showData, which replaces the list, and
 * appendData, which adds a page.
 */
package com.fm.hy960.app.user.content;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.fm.hy960.app.base.BaseHomeListFragment;
import com.fm.hy960.app.circle.CircleListContract;
import com.fm.hy960.app.search.circle.CircleListAdapter;
import com.fm.hy960.bean.BaseCircleBean;

import app.pagination.CircleTopicPresenter;

import java.util.List;

public class CircleFragment extends BaseHomeListFragment implements CircleListContract.CircleListView {
    public CircleListAdapter adapter;
    public CircleListContract.CircleListPresenter presenter;

    /**
     * initView reads the id back; a fragment made without this factory gets user 0.
     */
    public static CircleFragment newInstance(long userId) {
      CircleFragment fragment = new CircleFragment();
      Bundle bundle = new Bundle();
      bundle.putLong("user_id", userId);
      fragment.setArguments(bundle);
      return fragment;
    }

    @Override
    public void initView() {
        long userId = getArguments() != null ? getArguments().getLong("user_id", 0) : 0;
        // Assigned before super.initView(). canLoadMore, loadMore and reload use the
        // presenter without a null check.
        presenter = new CircleTopicPresenter(this, userId);
        super.initView();
    }

    @Override
    public void loadData() {
      super.loadData();
      reload();
    }

    @Override
    public void showData(List<BaseCircleBean> list) {
        stopRefreshing();
        showEmptyView(list == null || list.size() == 0);
        if (adapter != null) {
            // hasMore is read after this page has arrived, so the adapter's loading flag turns off
            // once no further page remains.
            adapter.setLoading(presenter.hasMore());
            adapter.setItems(list);
        }
    }

    /**
     * Adds a later page; unlike showData, it leaves the refresh indicator and the empty view as
     * they are.
     */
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
            presenter.detachView();
            presenter = null;
        }
        super.onDestroy();
    }

    @Override
    public RecyclerView.Adapter createAdapter() {
        // Stored in the field as well as returned, so showData and appendData can reach it; they
        // skip their updates while it is still null.
        adapter = new CircleListAdapter(true, false);
        return adapter;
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
}
