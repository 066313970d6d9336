/*
 * Shows a paged list of RecordBean entries for one record id and a money string, both read from
 * the launching intent. The activity is the view for AllMoneyDetailPresenterImpl: pull-to-refresh
 * and a tap on the empty view's image both restart from the first page, and scrolling to the end
 * asks for the next page only while the presenter reports more. Results come back through
 * showRecords for the first page and appendRecords for later pages. onDestroy detaches the
 * presenter so that late responses no longer reach this activity.
 */
package com.fm.hy960.app.gongzuotai.allmoneydetail;

import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.media4.ViewUtils;

import cn.ixtatia.base.ui.widget.loding.LoadMoreRecycleView;

import com.fm.hy960.R;
import com.fm.hy960.app.base.HyBaseActivity;
import com.fm.hy960.app.gongzuotai.nowmoney.NowMoneyYgAdapter;
import com.fm.hy960.bean.RecordBean;
import com.fm.hy960.widget.ptr.HyPtrFrameLayout;

import java.util.List;

public class AllMoneyDetailActivity extends HyBaseActivity implements AllMoneyDetailContract.AllMoneyDetailView {

    private LoadMoreRecycleView recyclerView;
    private AllMoneyDetailPresenterImpl presenter;
    private NowMoneyYgAdapter adapter;

    private FrameLayout container;
    private HyPtrFrameLayout ptrFrame;

    private TextView moneyView;
    private String money;

    private String recordId;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.all_money_detail_activity);
        // Both extras are read as strings; the presenter parses recordId with Integer.valueOf, so
        // it must be a decimal integer or the first request throws.
        recordId = getIntent().getStringExtra("id");
        money = getIntent().getStringExtra("money");
        presenter = new AllMoneyDetailPresenterImpl(this, recordId);
        adapter = new NowMoneyYgAdapter(true);
        // Runs after the presenter and adapter exist, because setupList attaches the adapter and
        // bindViews then fires the first refresh.
        bindViews();
    }

    @Override
    public void onDestroy() {
        // The presenter is detached, which disposes its pending requests and drops its view
        // reference, then released.
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
        super.onDestroy();
    }


    @Override
    public void showRecords(List<RecordBean> list) {
        // Ends a running pull-to-refresh animation, since this is the only callback a first-page
        // load or refresh produces.
        stopRefresh();
        // The presenter passes null when the first page fails, so a failed load shows the same
        // empty view as an empty result.
        updateEmptyView(list == null || list.size() == 0);
        if (adapter != null) {
            // The presenter updates its more-flag before calling back, so the value read here
            // matches the page just received.
            adapter.setHasMore(presenter.hasMore());
            adapter.setData(list);
        }
    }

    @Override
    public void appendRecords(List<RecordBean> list) {
        // Reached only for pages after the first, so the refresh state and the empty view are left
        // as they are.
        if (adapter != null) {
            adapter.setHasMore(presenter.hasMore());
            adapter.addData(list);
        }
    }


    public void updateEmptyView(boolean show) {
        if (show)
            showEmptyView();
        else
            clearEmptyView();
    }

    @SuppressLint("ClickableViewAccessibility")
    public void showEmptyView() {
        if (container != null) {
            // Inflated on each call and added to the container; clearEmptyView removes every child
            // of the container, not just this view.
            View emptyView = LayoutInflater.from(this).inflate(R.layout.view_no_tongyong, container, false);
            emptyView.findViewById(R.id.iv_no_data).setOnClickListener(v -> requestRefresh());
            container.addView(emptyView);
            // A touch listener that returns true consumes touches reaching the container while the
            // empty view is up; clearEmptyView swaps in one that returns false.
            container.setOnTouchListener((v, event) -> true);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    public void clearEmptyView() {
        if (container != null) {
            container.removeAllViews();
            container.setOnTouchListener((v, event) -> false);
        }
    }

    public void stopRefresh() {
        // refreshComplete is called only during an active pull, because showRecords is also
        // reached from the initial load and the empty-view tap.
        if (ptrFrame != null && ptrFrame.isRefreshing()) {
            ptrFrame.refreshComplete();
        }
    }

    private void bindViews() {
        findViewById(R.id.back).setOnClickListener(v -> finish());
        container = findViewById(R.id.container);
        ptrFrame = findViewById(R.id.ptr_view);
        recyclerView = findViewById(R.id.rv_news);
        moneyView = findViewById(R.id.money);
        setupList();
        presenter.refresh();
    }

    public void setupList() {
        moneyView.setText(money);
        // pull-to-refresh handler: first method decides whether pulling may start, second one starts the refresh
        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull may start only while the list is scrolled to its top, so pulling down in
                // mid-list scrolls the list instead.
                return ViewUtils.isAtTop(recyclerView);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                requestRefresh();
            }
        });

        // Horizontal drags do not start a pull.
        ptrFrame.disableWhenHorizontalMove(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setLoadingData(new LoadMoreRecycleView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Skips the request once the last page has arrived; the presenter also drops calls
                // while a request is still running.
                if (presenter.hasMore()) {
                    requestNextPage();
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void requestRefresh() {
        presenter.refresh();
    }

    private void requestNextPage() {
        presenter.loadNextPage();
    }
}
