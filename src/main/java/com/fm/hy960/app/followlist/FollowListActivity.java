/*
 * Shows the list of users that one user follows, with pull-to-refresh, a load-more footer and an
 * empty page. onCreate reads the userId extra, builds a FollowListPresenter bound to this view and
 * an adapter with its footer enabled, then initViews wires the views and asks the presenter for
 * the first page. The presenter answers through showFollowList, appendFollowList and
 * onFollowChanged. Pulling down, tapping the empty-page image and a follow change all call
 * refresh, while scrolling to the end calls loadFollowList only while the presenter reports more
 * data; onDestroy detaches the presenter so pending requests are dropped.
 */
package com.fm.hy960.app.followlist;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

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

import com.fm.hy960.R;
import com.fm.hy960.app.base.HyBaseActivity;
import com.fm.hy960.bean.BaseUserInfoBean;
import com.fm.hy960.widget.ptr.HyPtrFrameLayout;

import java.util.List;

import app.media4.ViewUtils;

public class FollowListActivity extends HyBaseActivity implements FollowListContract.View2 {

    public HyPtrFrameLayout ptrLayout;
    public LoadMoreRecycleView recyclerView;
    public FollowListAdapter adapter;
    public FrameLayout container;
    public TextView followCountView;

    public FollowListPresenter presenter;
    public int userId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.follow_list_activity);
        presenter = new FollowListPresenter(this);
        adapter = new FollowListAdapter(true);
        // A missing extra yields -1, which is passed to the presenter unchanged.
        userId = getIntent().getIntExtra("userId", -1);
        initViews();
    }

    public final void initViews() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        container = findViewById(R.id.container);
        ptrLayout = findViewById(R.id.ptr_view);
        recyclerView = findViewById(R.id.rv_news);
        followCountView = findViewById(R.id.allfollow);
        // setupList dereferences ptrLayout and recyclerView, so it must follow the lookups above;
        // the refresh comes last so the response callbacks find every view already bound.
        setupList();
        presenter.refresh(userId);

    }

    @Override
    public void onDestroy() {
        if (null != presenter) {
            // Disposing the presenter's requests and clearing its view keeps responses that arrive
            // after the activity is gone from touching its views.
            presenter.detachView();
            presenter = null;
        }
        super.onDestroy();
    }

    @Override
    public void showFollowList(List<BaseUserInfoBean> list) {
        // a failed load delivers null
        int count = null == list ? 0 : list.size();
        // 更新总关注数
        followCountView.setText("共关注 " + count + "人");
        // 停止刷新
        stopRefreshing();
        // 控制空页面的显示
        updateEmptyState(count == 0);
        // The adapter is rebuilt from this list, with its footer state taken from the presenter's
        // current flag; a null list leaves it empty.
        if (null != adapter) {
            adapter.setHasMore(presenter.hasMore());
            adapter.setData(list);
        }

    }

    @Override
    public void appendFollowList(List<BaseUserInfoBean> list) {
        // Unlike showFollowList, the count text and the empty page are left as they are.
        if (null != adapter) {
            adapter.setHasMore(presenter.hasMore());
            adapter.setData(list);
        }
    }

    @Override
    public void onFollowChanged() {
        refreshList();
    }

    public final void loadNextPage() {
        presenter.loadFollowList(userId);
    }

    public void stopRefreshing() {
        if (null != ptrLayout) {
            // refreshComplete is only called while the header is in its refreshing state, so loads
            // not started by a pull leave it alone.
            if (null != ptrLayout && ptrLayout.isRefreshing()) {
                ptrLayout.refreshComplete();
            }
        }
    }


    public void updateEmptyState(boolean showEmpty) {
        if (showEmpty) {
            showEmptyView();
        } else {
            hideEmptyView();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    public void showEmptyView() {
        if (null != container) {
            View emptyView = LayoutInflater.from(this).inflate(R.layout.view_no_fans, container, false);
            ((TextView) emptyView.findViewById(R.id.tv_no_text)).setText("还未关注任何人");
            emptyView.findViewById(R.id.iv_no_data).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    refreshList();
                }
            });
            container.addView(emptyView);
            // Returning true consumes every touch event delivered to the container while the empty
            // page is shown; hideEmptyView reverses this.
            container.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    public void hideEmptyView() {
        if (null != container) {
            container.removeAllViews();
            container.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });
        }
    }

    public final void refreshList() {
        presenter.refresh(userId);
    }

    public void setupList() {
        ptrLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when ViewUtils.isAtTop reports the list scrolled to
                // its top.
                return ViewUtils.isAtTop(recyclerView);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refreshList();
            }
        });
        ptrLayout.disableWhenHorizontalMove(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setLoadingData(new LoadMoreRecycleView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Reaching the end of the list does nothing once the presenter says there is no
                // more data.
                if (presenter.hasMore()) {
                    loadNextPage();
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }
}
