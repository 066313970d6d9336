/*
 * Lists one user's live rooms as a paged list and acts as the view for a LiveListPresenter built
 * from the user id argument. loadData and reload refresh, loadMore fetches a page, and results
 * return through showData, which replaces the list, and showMoreData, which appends. Tapping a
 * room sends a guest to login and otherwise asks the presenter to join it. openRoom then starts
 * the audience screen from the room info held in AppState.
 */
package com.fm.hy960.app.user.content;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fm.hy960.app.base.BaseHomeListFragment;
import com.fm.hy960.app.home.live.LiveAdapter;
import com.fm.hy960.app.home.live.LiveContract;
import com.fm.hy960.app.login.LoginActivity;
import com.fm.hy960.bean.LiveBean;
import com.fm.hy960.bean.TabBean;
import com.fm.hy960.data.GlobalDataRepository;
import com.fm.hy960.wky.AppState;
import com.fm.hy960.wky.ui.LiveRoomActivity;

import app.pagination.LiveListPresenter;

import java.util.List;

public class UserLiveListFragment extends BaseHomeListFragment implements LiveContract.View2 {
    public LiveAdapter adapter;
    public LiveContract.Presenter presenter;

    // 某人直播列表
    public static UserLiveListFragment newInstance(long userId) {
        UserLiveListFragment fragment = new UserLiveListFragment();
        Bundle bundle = new Bundle();
        // Stored as a serializable Long; initView reads it back with getLong and a default of 0.
        bundle.putSerializable("user_id", userId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initView() {
        long userId = getArguments() != null ? getArguments().getLong("user_id", 0) : 0;
        presenter = new LiveListPresenter(this, userId);
        super.initView();
        // Set after super.initView because the adapter is used here without a null check, so it
        // must already exist.
        adapter.setOnItemClickListener(new LiveAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, LiveBean liveBean) {
                onLiveClicked(liveBean);
            }
        });
    }

    @Override
    public void loadData() {
        super.loadData();
        presenter.refresh();
    }

    @Override
    public void showData(List<LiveBean> list) {
        stopRefreshing();
        showEmptyView(list == null || list.size() == 0);
        if (adapter != null) {
            // hasMore is read after this page has arrived, so the loading-more flag shows whether
            // another page can follow.
            adapter.setLoadingMore(presenter.hasMore());
            adapter.setData(list);
        }
    }

    @Override // 加载更多成功
    public void showMoreData(List<LiveBean> list) {
        if (adapter != null) {
            adapter.setLoadingMore(presenter.hasMore());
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

    /**
     * Sets the tab on the presenter, then refreshes so the list starts over for that tab.
     */
    public void loadByTab(TabBean tabBean) {
        presenter.setTab(tabBean);
        presenter.refresh();
    }

    public void onLiveClicked(final LiveBean liveBean) {
        // A guest goes to the login screen and no room is joined.
        if (!GlobalDataRepository.INSTANCE.isUserLogin()) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
            return;
        }
        presenter.joinRoom(liveBean);
    }

    @Override
    public RecyclerView.Adapter createAdapter() {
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
    public void reload() {
        presenter.refresh();
    }

    @Override
    public void openRoom() {
        // The room id becomes a string by concatenation; both it and the HLS pull URL come from
        // AppState's current room info.
        LiveRoomActivity.startAudience(getActivity(), AppState.getRoomInfo().getRoomid() + "", AppState.getRoomInfo().getHlsPullUrl(), true);
    }
}
