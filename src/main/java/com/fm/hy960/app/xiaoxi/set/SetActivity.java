/*
 * Shows the "system" notice list with pull-to-refresh and load-more, backed by SetPresenter and
 * rendered by SetAdapter with a footer row. Startup order is onCreate, then initViews, then the
 * first refresh request. Tapping a "live" notice calls presenter.joinRoom. After the server data
 * is stored and the chat login succeeds, the presenter calls back onLiveEnter, which opens the
 * live room as audience and caches the room's online members. An empty or failed first page swaps
 * in a touch-absorbing empty view.
 */
package com.fm.hy960.app.xiaoxi.set;

import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import cn.ixtatia.base.ui.widget.loding.LoadMoreRecycleView;

import com.example.myzhibo.nim.ChatRoomMemberCache;
import com.fm.hy960.R;
import com.fm.hy960.app.base.HyBaseActivity;
import com.fm.hy960.bean.WdMsgListBean;
import com.fm.hy960.widget.ptr.HyPtrFrameLayout;
import com.fm.hy960.wky.AppState;
import com.fm.hy960.wky.ui.LiveRoomActivity;
import com.netease.nim.uikit.cache.SimpleCallback;
import com.netease.nimlib.sdk.chatroom.constant.MemberQueryType;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;

import java.util.List;

import app.media4.ViewUtils;

public class SetActivity extends HyBaseActivity implements SetContract.View2 {


    public SetPresenter presenter;
    public SetAdapter adapter;
    public FrameLayout container;
    public HyPtrFrameLayout ptrLayout;
    public LoadMoreRecycleView recyclerView;

    @Override
    public void showFirstPage(List<WdMsgListBean> data) {
        // The header is collapsed on both success and failure, because failure arrives here with a
        // null list.
        stopRefresh();
        updateEmptyState(data == null || data.size() == 0);
        if (adapter != null) {
            // setFooterLoading only stores the flag. The notifyDataSetChanged inside setData
            // rebinds the footer with it. The value comes from the previous response, because the
            // presenter updates it after this callback returns.
            adapter.setFooterLoading(presenter.hasMore());
            adapter.setData(data);
        }
    }

    @Override
    public void showNextPage(List<WdMsgListBean> data) {
        if (adapter != null) {
            adapter.setFooterLoading(presenter.hasMore());
            // SetAdapter.setData clears its list before adding, so after a next page the adapter
            // holds only that page's rows.
            adapter.setData(data);
        }
    }


    /**
     * Reached only after joinRoom fetched the room, stored it in AppState and the chat login
     * succeeded, so AppState.getRoomInfo() is set here.
     */
    @Override
    public void onLiveEnter() {
        // The numeric room id becomes a string by concatenation with an empty string. The final
        // true is passed on to LiveRoomActivity as given.
        LiveRoomActivity.startAudience(this, "" + AppState.getRoomInfo().getRoomid(),
                AppState.getRoomInfo().getHlsPullUrl(), true);
        requestJoinNormalTextMessages();
    }

    /**
     * 拉取普通成员列表
     */
    private void requestJoinNormalTextMessages() {
        // Asks for online normal members of the current room, starting at offset 0 with a limit of
        // 999.
        ChatRoomMemberCache.getInstance().fetchRoomMembers(String.valueOf(AppState.getRoomInfo().getRoomid()),
                MemberQueryType.ONLINE_NORMAL, 0L, 999, new SimpleCallback<List<ChatRoomMember>>() {
                    @Override
                    public void onResult(boolean success, List<ChatRoomMember> result, int code) {
                        // The result is saved without checking the success flag.
                        ChatRoomMemberCache.getInstance().saveMembers(result);
                    }
                });

    }


    public final void loadNextPage() {
        // "system" is the origin sent to the message-list request. The presenter drops this call
        // while another load is running.
        presenter.loadPage("system");
    }


    public final void reloadFirstPage() {
        // Refresh resets paging and cancels an in-flight load, so the next response is treated as
        // the first page.
        presenter.refresh("system");
    }

    public void setupRecycler() {
        ptrLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Refresh can start only when the list is at its top. A downward drag further down
                // just scrolls.
                return ViewUtils.isAtTop(recyclerView);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                reloadFirstPage();
            }
        });
        ptrLayout.disableWhenHorizontalMove(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setLoadingData(new LoadMoreRecycleView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The list's end-of-scroll callback requests a page only when the last response
                // reported more data.
                if (presenter.hasMore()) {
                    loadNextPage();
                }
            }
        });
        // The adapter was created in onCreate before initViews, so it is never null here.
        recyclerView.setAdapter(adapter);
    }

    @SuppressLint("ClickableViewAccessibility")
    public void hideEmptyView() {
        if (container != null) {
            container.removeAllViews();
            // A false return hands touches back to whatever lies under the container once the
            // empty view is cleared.
            container.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });
        }
    }


    public final void initViews() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyclerView = findViewById(R.id.rv_news);
        container = findViewById(R.id.container);
        ptrLayout = findViewById(R.id.ptr_view);
        setupRecycler();
        // The first request is sent before the item listener is set. Clicks can only happen on
        // rows bound after the data arrives.
        presenter.refresh("system");
        // The adapter forwards a click only for items whose origin type is "live" and whose origin
        // id is non-empty. The presenter parses that id as an integer.
        adapter.setListener(new SetAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, WdMsgListBean wdMsgListBean) {
                presenter.joinRoom(wdMsgListBean.getOrigin_id());
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.fm.hy960.R.layout.set_activity);
        presenter = new SetPresenter(this);
        // true turns on the extra footer row at the end of a non-empty list.
        adapter = new SetAdapter(true);
        initViews();
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            // Disposes the request subscriptions and clears the presenter's view. Chat-login
            // callbacks are not disposed, but they check for a null view.
            presenter.detachView();
            presenter = null;
        }
        super.onDestroy();
    }

    public void stopRefresh() {
        // Completes the refresh only while the header is active. Programmatic loads never open it.
        if (ptrLayout != null && ptrLayout.isRefreshing()) {
            ptrLayout.refreshComplete();
        }
    }

    public void updateEmptyState(boolean show) {
        if (show) {
            showEmptyView();
        } else {
            hideEmptyView();
        }
    }


    @SuppressLint("ClickableViewAccessibility")
    public void showEmptyView() {
        if (container != null) {
            // The view is inflated detached to get the container's layout params, then added
            // explicitly.
            View emptyView = LayoutInflater.from(this).inflate(R.layout.view_no_tongyong, container, false);
            emptyView.findViewById(R.id.iv_no_data).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    reloadFirstPage();
                }
            });
            TextView textView = emptyView.findViewById(R.id.tv_no_text);
            textView.setText("暂无系统通知");
            container.addView(emptyView);
            container.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The container eats every touch while the empty view is up. hideEmptyView
                    // restores pass-through.
                    return true;
                }
            });
        }

    }
}
