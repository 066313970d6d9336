/*
 * Shows a pull-to-refresh, paged list of settlement records, with a total passed in through the
 * launching Intent's "money" extra. Pulling down and scrolling to the end both call into
 * AllMoneyPresenter. The presenter answers through showData for the first page and showMoreData
 * for later pages. An empty or failed first page puts a tap-to-retry view into container, and
 * tapping a row opens AllMoneyDetailActivity with that record's id and price.
 */
package com.fm.hy960.app.gongzuotai.allmoney;

import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import com.fm.hy960.app.gongzuotai.allmoneydetail.AllMoneyDetailActivity;
import com.fm.hy960.bean.JieSuanDanBean;
import com.fm.hy960.widget.ptr.HyPtrFrameLayout;

import java.util.List;

import app.media4.ViewUtils;

public class AllMoneyActivity extends HyBaseActivity implements AllMoneyContract.View2 {
    public LoadMoreRecycleView recyclerView;
    public HyPtrFrameLayout ptrLayout;
    public AllMoneyPresenter presenter;
    public FrameLayout container;
    public AllMoneyAdapter adapter;
    /**
     * Taken from the Intent in onCreate and written to moneyView by setupViews; getStringExtra
     * gives null when the extra is missing.
     */
    public String money;

    public TextView moneyView;

    /**
     * The view lookups must come before setupViews, which dereferences moneyView, ptrLayout and
     * recyclerView. The first refresh is started only after the adapter is attached to the list.
     */
    public final void bindViews() {
        View back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        recyclerView = (LoadMoreRecycleView) findViewById(R.id.rv_news);
        container = (FrameLayout) findViewById(R.id.container);
        ptrLayout = (HyPtrFrameLayout) findViewById(R.id.ptr_view);
        moneyView = (TextView) findViewById(R.id.money);

        setupViews();
        // The first page arrives later through showData.
        presenter.refresh();

        // The clicked record's id and v_price travel to the detail screen as the "id" and "money"
        // extras.
        adapter.setOnItemClickListener(new AllMoneyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, JieSuanDanBean data) {
                Intent intent = new Intent(AllMoneyActivity.this, AllMoneyDetailActivity.class);
                intent.putExtra("id", data.getId());
                intent.putExtra("money", data.getV_price());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.all_money_activity);
        // Presenter and adapter are created before bindViews because setupViews and the initial
        // refresh use both.
        presenter = new AllMoneyPresenter(this);
        adapter = new AllMoneyAdapter(true);
        money = getIntent().getStringExtra("money");
        bindViews();
    }

    @Override
    public void onDestroy() {
        // detachView disposes pending requests and drops the presenter's view reference, so a late
        // response does not call back into this destroyed activity.
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
        super.onDestroy();
    }

    public final void loadMoreData() {
        presenter.loadMore();
    }

    public final void refreshData() {
        presenter.refresh();
    }

    @Override
    public void showMoreData(List<JieSuanDanBean> list) {
        if (adapter != null) {
            // The flag is set first because the footer reads hasMore at bind time.
            adapter.setHasMore(presenter.hasMore());
            adapter.addData(list);
        }
    }

    public void setupViews() {
        moneyView.setText(money);
        ptrLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when ViewUtils.isAtTop reports the list at its top;
                // otherwise the drag scrolls the list.
                return ViewUtils.isAtTop(recyclerView);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refreshData();
            }
        });
        // Keeps horizontal drags from being taken as pulls.
        ptrLayout.disableWhenHorizontalMove(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setLoadingData(new LoadMoreRecycleView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // When the last page held fewer than 20 records, hasMore is false and reaching the
                // end requests nothing.
                if (presenter.hasMore()) {
                    loadMoreData();
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    public void stopRefresh() {
        // The isRefreshing check lets showData call this after loads that were not started by a
        // pull, such as the initial load or a retry tap.
        if (ptrLayout != null && ptrLayout.isRefreshing()) {
            ptrLayout.refreshComplete();
        }
    }

    public void updateEmptyState(boolean isEmpty) {
        if (isEmpty) {
            showEmptyView();
        } else {
            removeEmptyView();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    public void showEmptyView() {
        if (container != null) {
            LayoutInflater inflater = LayoutInflater.from(this);
            // Inflated with attachToRoot false so the layout params come from container, then
            // added explicitly below.
            View emptyView = inflater.inflate(R.layout.view_no_tongyong, container, false);
            View viewById = emptyView.findViewById(R.id.iv_no_data);
            viewById.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    refreshData();
                }
            });
            container.addView(emptyView);
            // Returning true consumes touches that reach container while the empty view is up;
            // removeEmptyView swaps in a listener returning false.
            container.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return true;
                }
            });
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    public void removeEmptyView() {
        if (container != null) {
            container.removeAllViews();
            container.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return false;
                }
            });
        }
    }

    @Override
    public void showData(List<JieSuanDanBean> list) {
        stopRefresh();
        // A failed first page arrives here as null, so null and an empty list both show the empty
        // view.
        updateEmptyState(list == null || list.size() == 0);
        if (adapter != null) {
            adapter.setHasMore(presenter.hasMore());
            // With null, setData clears the rows and adds nothing, leaving zero items and no
            // footer.
            adapter.setData(list);
        }
    }
}
