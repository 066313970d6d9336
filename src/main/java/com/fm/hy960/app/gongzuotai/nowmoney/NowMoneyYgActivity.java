/*
 * Shows a money amount passed in the intent above a pull-to-refresh, load-more list of records
 * supplied by NowMoneyPresenterImpl. Pull-to-refresh and a tap on the empty view's image both call
 * reloadFirstPage, which resets the presenter. Reaching the footer calls loadMore when the
 * presenter reports more. The presenter calls back into showRecords for page 1 and appendRecords
 * for later pages, and each copies the presenter's has-more flag to the adapter before handing it
 * the data. onDestroy detaches the presenter so its callbacks no longer reach this screen.
 */
package com.fm.hy960.app.gongzuotai.nowmoney;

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
import com.fm.hy960.bean.RecordBean;
import com.fm.hy960.widget.ptr.HyPtrFrameLayout;

import java.util.List;

import app.media4.ViewUtils;

public class NowMoneyYgActivity extends HyBaseActivity implements NowMoneyContract.NowMoneyView {

    private HyPtrFrameLayout ptrFrame;
    private LoadMoreRecycleView recyclerView;
    private FrameLayout container;
    private NowMoneyYgAdapter adapter;
    private NowMoneyPresenterImpl presenter;
    private String money;
    private TextView moneyView;

    /**
     * 显示第一页数据，为空时显示空的view
     */
    @Override
    public void showRecords(List<RecordBean> bodyData) {
        // Ends the refresh animation; a null list, which the presenter sends after a failed first
        // page, counts as empty just like a zero-size list.
        stopRefresh();
        updateEmptyState(bodyData == null || bodyData.size() == 0);
        if (adapter != null) {
            // The flag must be set before setData, whose notifyDataSetChanged rebinds the footer
            // with it.
            adapter.setHasMore(presenter.hasMore());
            adapter.setData(bodyData);
        }

    }

    @Override
    public void appendRecords(List<RecordBean> bodyData) {
        if (adapter != null) {
            adapter.setHasMore(presenter.hasMore());
            adapter.addData(bodyData);
        }
    }
    protected void setupViews() {
        moneyView.setText(money);
        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A refresh may start only when ViewUtils.isAtTop reports the list at its top.
                return ViewUtils.isAtTop(recyclerView);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                reloadFirstPage();
            }
        });
        ptrFrame.disableWhenHorizontalMove(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setLoadingData(new LoadMoreRecycleView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // This is skipped once a page came back short, so no request goes past the last
                // page; requestNextPage also ignores calls while one is still loading.
                if (presenter.hasMore()) {
                    loadMore();
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @SuppressLint("ClickableViewAccessibility")
    protected void removeEmptyView() {
        if (container != null) {
            // Swaps in a touch listener that returns false, so the container stops claiming the
            // touches it claimed while the empty view was shown.
            container.removeAllViews();
            container.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });
        }
    }

    /**
     * 初始化View
     */
    private void initViews() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        container = findViewById(R.id.container);
        ptrFrame = findViewById(R.id.ptr_view);
        recyclerView = findViewById(R.id.rv_news);
        moneyView = findViewById(R.id.money);
        setupViews();

        // Starts loading at page 1. presenter must already exist, which onCreate ensures.
        presenter.reset();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.now_money_yg_activity);
        // presenter and adapter must be created before initViews, which uses both.
        presenter = new NowMoneyPresenterImpl(this);
        adapter = new NowMoneyYgAdapter(true);
        // May be null if the intent lacks the extra; setupViews shows it as is.
        money = getIntent().getStringExtra("money");

        initViews();

    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            // detachView clears pending requests and drops the view reference, so their callbacks
            // no longer call showRecords on this activity.
            presenter.detachView();
            presenter = null;
        }
        super.onDestroy();
    }

    /**
     * 加载更多数据
     */
    private void loadMore() {
        presenter.requestNextPage();
    }

    /**
     * 重新拉取第一页的数据
     */
    private void reloadFirstPage() {
        presenter.reset();
    }

    /**
     * 停止刷新
     */
    protected void stopRefresh() {
        if (ptrFrame != null && ptrFrame.isRefreshing()) {
            ptrFrame.refreshComplete();
        }
    }

    /**
     * 更新空状态
     *
     * @param isEmpty 数据是否为空
     */
    protected void updateEmptyState(boolean isEmpty) {

        if (isEmpty) {
            showEmptyView();
        }else {
            removeEmptyView();
        }

    }

    /**
     * 显示空的view
     */
    @SuppressLint("ClickableViewAccessibility")
    protected void showEmptyView() {
        if (container != null) {
            // Inflated with attachToRoot false and added explicitly below; tapping its no-data
            // image reloads page 1.
            View errorView = LayoutInflater.from(this).inflate(R.layout.view_no_tongyong, container, false);
            errorView.findViewById(R.id.iv_no_data).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reloadFirstPage();
                }
            });
            container.addView(errorView);
            // Returning true makes the container claim the touch events it receives while the
            // empty view is shown.
            container.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }
    }

}
