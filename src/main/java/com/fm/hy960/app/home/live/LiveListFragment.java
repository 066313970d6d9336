/*
 * Hosts one tab of the live list inside the shared home list screen, wiring a LiveAdapter to a
 * LivePresenter. The tab arrives through the arguments, and loads start through pull-to-refresh or
 * reload. The presenter reports back through showData and showMoreData. Tapping a room sends a
 * logged-in user through the presenter's room join, which ends in openRoom; anyone else goes to
 * login.
 */
package com.fm.hy960.app.home.live;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fm.hy960.app.base.BaseHomeListFragment;
import com.fm.hy960.app.login.LoginActivity;
import com.fm.hy960.bean.LiveBean;
import com.fm.hy960.bean.TabBean;
import com.fm.hy960.data.GlobalDataRepository;
import com.fm.hy960.wky.AppState;
import com.fm.hy960.wky.ui.LiveRoomActivity;

import java.util.List;

public class LiveListFragment extends BaseHomeListFragment implements LiveContract.View2 {

    public LiveContract.Presenter presenter;

    public LiveAdapter adapter;

    public LiveAdapter.OnItemClickListener itemClickListener = new LiveAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, LiveBean item) {
            openLive(item);
        }
    };

    /**
     * The tab travels in the arguments under "tab_info", which initView reads back, and its name
     * becomes the title.
     */
    public static LiveListFragment newInstance(TabBean tab) {
        LiveListFragment fragment = new LiveListFragment();
        Bundle args = new Bundle();
        args.putSerializable("tab_info", tab);
        fragment.setArguments(args);
        fragment.setTitle(tab.getName());
        return fragment;
    }

    @Override
    public RecyclerView.Adapter createAdapter() {
        // The adapter starts with hasMore true, so the footer row can show once the first items
        // arrive.
        adapter = new LiveAdapter(true);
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
    public void initView() {
        presenter = new LivePresenter(this);
        super.initView();
        // Without a tab argument the presenter keeps a null tab and its loadMore does nothing, so
        // no list is fetched.
        if (getArguments() != null && getArguments().containsKey("tab_info")) {
            presenter.setTab((TabBean) getArguments().getSerializable("tab_info"));
        }
        adapter.setOnItemClickListener(itemClickListener);
    }

    @Override
    public void loadData() {
        super.loadData();
        // With pull-to-refresh enabled, the load goes through autoRefresh, posted to a later
        // main-loop pass. Otherwise reload runs directly.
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
    public void showData(List<LiveBean> data) {
        stopRefreshing();
        // The empty view shows for a null or empty list; a failed first page reaches here as null.
        showEmptyView((data ==
                null || data.size() == 0));
        if (adapter != null) {
            // loadingMore is set before setData because setData notifies, so the footer is redrawn
            // with the new flag.
            adapter.setLoadingMore(presenter.hasMore());
            adapter.setData(data);
        }
    }

    @Override
    public void showMoreData(List<LiveBean> data) {
        if (adapter != null) {
            adapter.setLoadingMore(presenter.hasMore());
            adapter.addData(data);
        }
    }

    @Override
    public void reload() {
        // Hides the empty view first so it does not linger while the first page is fetched again.
        showEmptyView(false);
        presenter.refresh();
    }

    @Override
    public void onDestroy() {
        // Detaching stops the presenter's subscriptions and drops its view reference, so late
        // callbacks do not touch this fragment.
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

    public void setTab(TabBean tab) {
        presenter.setTab(tab);
        reload();
    }

    public void openLive(LiveBean item) {
        if (GlobalDataRepository.INSTANCE.isUserLogin()) {
            presenter.joinRoom(item);
        } else {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        }
    }

    @Override
    public void openRoom() {
        // Reads the room info that the presenter stored in AppState just before calling this.
        LiveRoomActivity.startAudience(getActivity(),
                AppState.getRoomInfo().getRoomid() + "",
                AppState.getRoomInfo().getHlsPullUrl(), true);
    }
}
