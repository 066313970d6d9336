/*
 * Shows transaction records in a pull-to-refresh list that loads further pages when the end is
 * reached. onCreate builds the presenter and adapter, then initViews wires the views and starts
 * the first refresh. The presenter answers through showData and appendData. An empty or failed
 * first page fills the container with an empty view whose image retries the refresh, and the
 * container then consumes touches until removeEmptyView runs.
 */
package com.fm.hy960.app.transaction;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.media4.ViewUtils;

import cn.ixtatia.base.ui.widget.loding.LoadMoreRecycleView;

import com.fm.hy960.R;
import com.fm.hy960.app.base.HyBaseActivity;
import com.fm.hy960.bean.RecordBean;
import com.fm.hy960.widget.ptr.HyPtrFrameLayout;

import java.util.List;

public class TransactionRecordActivity extends HyBaseActivity implements TransactionContract.RecordView {

    public LoadMoreRecycleView recyclerView;
    public TransactionRecordAdapter adapter;
    //无数据
    public FrameLayout noDataView;
    public HyPtrFrameLayout ptrFrameLayout;
    public RecordPresenterImpl presenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transaction_record_activity);

        // Both must exist before initViews, which attaches the adapter and calls
        // presenter.refresh.
        presenter = new RecordPresenterImpl(this);
        adapter = new TransactionRecordAdapter(true);
        initViews();
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            // Detaching cancels pending requests, so no callback reaches the destroyed activity.
            presenter.detachView();
            presenter = null;
        }
        super.onDestroy();
    }

    public void stopRefresh(){
        // Only a pull in progress is completed, because showData also runs after the initial load
        // and after the empty view's retry.
        if (ptrFrameLayout != null && ptrFrameLayout.isRefreshing()) {
            ptrFrameLayout.refreshComplete();
        }
    }

    // 更新空态视图
    public void updateEmptyState(boolean isEmpty) {
        if (isEmpty) {
            showEmptyView();
        } else {
            removeEmptyView();
        }
    }

    @Override
    public void showData(List<RecordBean> beanList) {
        stopRefresh();
        // A null list, which the presenter sends when page 1 fails, also counts as empty.
        updateEmptyState(beanList == null || beanList.size() == 0);
        if (adapter != null) {
            // hasMore is set before setData because setData notifies the adapter, and the rebind
            // reads the flag for the footer.
            adapter.setHasMore(presenter.hasMore());
            adapter.setData(beanList);
        }
    }

    @Override
    public void appendData(List<RecordBean> beanList) {
        if (adapter != null) {
            adapter.setHasMore(presenter.hasMore());
            adapter.addData(beanList);
        }
    }

    public void setupList() {
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when ViewUtils.isAtTop reports the list at its top.
                return ViewUtils.isAtTop(recyclerView);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refreshData();
            }
        });
        ptrFrameLayout.disableWhenHorizontalMove(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setLoadingData(new LoadMoreRecycleView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Once the presenter reports no more pages, reaching the end of the list requests
                // nothing.
                if (presenter.hasMore()) {
                    loadMoreData();
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    public final void refreshData() {
        presenter.refresh();
    }

    public final void loadMoreData() {
        presenter.loadMore();
    }

    // 显示空态视图
    @SuppressLint("ClickableViewAccessibility")
    public void showEmptyView() {
        if (noDataView != null) {
            // Each call inflates and adds a fresh copy, and removeEmptyView clears them all.
            View emptyView = LayoutInflater.from(this).inflate(R.layout.view_no_tongyong, noDataView, false);
            emptyView.findViewById(R.id.iv_no_data).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    refreshData();
                }
            });
            noDataView.addView(emptyView);
            noDataView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Consumes every touch that reaches the container while the empty view is
                    // shown.
                    return true;
                }
            });
        }
    }

    // 移除空态视图
    @SuppressLint("ClickableViewAccessibility")
    public void removeEmptyView() {
        if (noDataView != null) {
            noDataView.removeAllViews();
            noDataView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Returning false lets touches on the container pass on again.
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
        // The empty view is placed inside the layout's container view.
        noDataView = findViewById(R.id.container);
        ptrFrameLayout = findViewById(R.id.ptr_view);
        setupList();

        // Loads page 1 for the first time.
        presenter.refresh();
    }
}
