/*
 * Lists WorkBean items for a user id and list type passed as fragment arguments, using
 * HomeWorkPresenter for data and FineWorkAdapter for rows. BaseHomeListFragment calls the hook
 * methods here: createAdapter, canLoadMore, loadMore, refreshData, reload and loadData. The
 * presenter answers with showRefreshedData for a first-page load and showMoreData for later pages.
 * initView builds the presenter from the arguments before calling the base initView.
 */
package com.fm.hy960.app.gongzuotai.allprogramlis;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.fm.hy960.app.base.BaseHomeListFragment;
import com.fm.hy960.app.home.finework.FineWorkAdapter;
import com.fm.hy960.app.home.finework.FineWorkContract;
import com.fm.hy960.bean.WorkBean;

import java.util.List;

import app.home.work.HomeWorkPresenter;

public class AllProgramListFragment extends BaseHomeListFragment implements FineWorkContract.FineWorkView {
    private HomeWorkPresenter presenter;
    private FineWorkAdapter adapter;

    public static AllProgramListFragment newInstance(long id, String type) {
        AllProgramListFragment allProgramListFragment = new AllProgramListFragment();

        Bundle bundle = new Bundle();
        // The id is stored boxed as a Long, which getLong in initView reads back.
        bundle.putSerializable("user_id", id);
        bundle.putSerializable("list_type", type);
        allProgramListFragment.setArguments(bundle);
        return allProgramListFragment;

    }

    @Override
    public void initView() {
        // Missing arguments fall back to user id 0 and list type "subscribe".
        long userId = getArguments() != null ? getArguments().getLong("user_id", 0) : 0;
        String type = getArguments() != null ? getArguments().getString("list_type", "subscribe") : "subscribe";
        presenter = new HomeWorkPresenter(this, userId,type);

        super.initView();
    }


    @Override
    public void loadData() {
        super.loadData();
        // The first data request starts only after the base loadData has run.
        presenter.refresh();
    }


    @Override
    public void showRefreshedData(List<WorkBean> data) {
        stopRefreshing();
        // A null or empty first page shows the base class's empty view.
        showEmptyView(data == null || data.size() == 0);
        if (adapter != null) {
            // The more-flag is set on the adapter before the data, so it matches the page that was
            // just loaded.
            adapter.setHasMore(presenter.hasMore());
            adapter.setData(data);
        }
    }

    @Override
    public void showMoreData(List<WorkBean> data) {
        if (adapter != null) {
            adapter.setHasMore(presenter.hasMore());
            adapter.addData(data);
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
        // Load-more availability comes straight from the presenter's flag.
        return presenter.hasMore();
    }

    @Override
    public void loadMore() {
        presenter.loadNextPage();
    }

    @Override
    public void refreshData() {
        presenter.refresh();
    }

    @Override
    public void reload() {
        // reload and refreshData both restart the list from the first page.
        presenter.refresh();
    }

}
