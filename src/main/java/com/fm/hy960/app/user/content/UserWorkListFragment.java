/*
 * Lists one user's works or subscriptions, chosen by the list_type argument, as a paged list
 * driven by a WorkListPresenter. A refresh replaces the items through showRefreshedData. loadMore
 * asks for the next page, and showMoreData appends it. After each result the adapter's has-more
 * flag follows the presenter.
 */
package com.fm.hy960.app.user.content;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.fm.hy960.app.base.BaseHomeListFragment;
import com.fm.hy960.app.home.finework.FineWorkAdapter;
import com.fm.hy960.app.home.finework.FineWorkContract;
import com.fm.hy960.app.home.finework.FineWorkListPresenter;
import com.fm.hy960.bean.WorkBean;

import app.pagination.WorkListPresenter;

import java.util.List;

public class UserWorkListFragment extends BaseHomeListFragment implements FineWorkContract.FineWorkView {
    public FineWorkAdapter adapter;
    public FineWorkListPresenter presenter;
    // 某人作品/订阅列表
    public static UserWorkListFragment newInstance(long userId, String listType) {
        UserWorkListFragment fragment = new UserWorkListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("user_id", userId);
        bundle.putSerializable("list_type", listType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initView() {
        // These defaults apply when the fragment has no arguments: user 0 and the subscribe list.
        long userId = 0;
        String listType = "subscribe";
        if (getArguments() != null) {
            userId = getArguments().getLong("user_id", 0);
            listType = getArguments().getString("list_type", "subscribe");
        }
        presenter = new WorkListPresenter(this, userId, listType);
        super.initView();
    }

    @Override
    public void loadData() {
        super.loadData();
        presenter.refresh();
    }

    @Override
    public void showRefreshedData(List<WorkBean> list) {
        stopRefreshing();
        // A null or empty first page shows the empty view; the refresh indicator stops either way.
        showEmptyView(list == null || list.size() == 0);
        if (adapter != null) {
            adapter.setHasMore(presenter.hasMore());
            adapter.setData(list);
        }
    }

    @Override // 加载更多成功
    public void showMoreData(List<WorkBean> list) {
        // Later pages only append; the empty view and refresh state stay as they are.
        if (adapter != null) {
            adapter.setHasMore(presenter.hasMore());
            adapter.addData(list);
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
        adapter = new FineWorkAdapter(true);
        return adapter;
    }

    @Override
    public boolean canLoadMore() {
        return presenter.hasMore();
    }

    @Override
    public void loadMore() {
        // Paging goes through loadNextPage, while reload and loadData both call refresh.
        presenter.loadNextPage();
    }

    @Override
    public void reload() {
        presenter.refresh();
    }
}
