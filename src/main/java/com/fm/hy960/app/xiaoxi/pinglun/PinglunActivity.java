/*
 * Shows the "comment" message list with pull-to-refresh and load-more, using SetPresenter for data
 * and AtMeAdapter for rows. onCreate creates the presenter and adapter, then initViews binds the
 * views, wires the refresh and load-more handlers, and requests the first page. The presenter
 * answers through showFirstPage or showNextPage. An empty or failed first page puts an empty view
 * into the container, and the list is restored once data arrives. onDestroy detaches the presenter
 * so late responses no longer reach this activity.
 */
package com.fm.hy960.app.xiaoxi.pinglun;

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

import com.fm.hy960.R;
import com.fm.hy960.app.base.HyBaseActivity;
import com.fm.hy960.app.xiaoxi.atme.AtMeAdapter;
import com.fm.hy960.app.xiaoxi.set.SetContract;
import com.fm.hy960.app.xiaoxi.set.SetPresenter;
import com.fm.hy960.bean.WdMsgListBean;
import com.fm.hy960.widget.ptr.HyPtrFrameLayout;

import java.util.List;

import app.media4.ViewUtils;

public class PinglunActivity extends HyBaseActivity implements SetContract.View2 {


    public SetPresenter presenter;
    public FrameLayout container;
    public HyPtrFrameLayout ptrLayout;
    public LoadMoreRecycleView recyclerView;
    public AtMeAdapter adapter;

    @Override
    public void showFirstPage(List<WdMsgListBean> data) {
        // The refresh header is collapsed first, on every outcome, because the presenter's failure
        // path also arrives here with a null list.
        stopRefresh();
        // A null list counts as empty, so a failed request shows the same empty view as a request
        // that returned no messages.
        updateEmptyState(data == null || data.size() == 0);
        if (adapter != null) {
            // The presenter updates its more flag only after this callback returns, so the value
            // read here comes from the previous response.
            adapter.setHasMore(presenter.hasMore());
            adapter.setData(data);
        }
    }

    @Override
    public void showNextPage(List<WdMsgListBean> data) {
        if (adapter != null) {
            adapter.setHasMore(presenter.hasMore());
            adapter.setData(data);
        }
    }


    /**
     * Left empty because this screen never calls presenter.joinRoom, the chain that ends in this
     * callback.
     */
    @Override
    public void onLiveEnter() {

    }

    public final void loadNextPage() {
        // The presenter increments its page counter and drops the call if a load is still running.
        presenter.loadPage("comment");
    }


    public final void reloadFirstPage() {
        // Refresh cancels any running load and resets the page counter, so the answer comes back
        // through showFirstPage.
        presenter.refresh("comment");
    }

    public void setupRecycler() {
        ptrLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the list is scrolled to the top. Otherwise the
                // drag scrolls the list.
                return ViewUtils.isAtTop(recyclerView);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                reloadFirstPage();
            }
        });
        // Horizontal drags are ignored, so a sideways swipe never opens the refresh header.
        ptrLayout.disableWhenHorizontalMove(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setLoadingData(new LoadMoreRecycleView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The list asks for more rows at its end, but a request is sent only while the
                // presenter reports that more pages exist.
                if (presenter.hasMore()) {
                    loadNextPage();
                }
            }
        });
        // The adapter must already exist at this point. onCreate creates it before initViews runs.
        recyclerView.setAdapter(adapter);
    }

    @SuppressLint("ClickableViewAccessibility")
    public void hideEmptyView() {
        if (container != null) {
            container.removeAllViews();
            // Returning false lets touches pass through the container again once the empty view is
            // removed.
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
        // The first page is requested right away, so the presenter must already be built when
        // initViews runs.
        presenter.refresh("comment");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.fm.hy960.R.layout.pinglun_activity);
        // Both the presenter and the adapter are created before initViews, which uses both.
        presenter = new SetPresenter(this);
        adapter = new AtMeAdapter(true);
        initViews();
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            // detachView disposes pending requests and clears the presenter's view. Nulling the
            // field here keeps later code from reaching a detached presenter.
            presenter.detachView();
            presenter = null;
        }
        super.onDestroy();
    }

    public void stopRefresh() {
        // refreshComplete runs only when a pull is active. Loads started from initViews or the
        // empty view never open the header.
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
            // The view is inflated without attaching, so it gets the container's layout params,
            // and it is attached by the addView call below.
            View emptyView = LayoutInflater.from(this).inflate(R.layout.view_no_tongyong, container, false);
            emptyView.findViewById(R.id.iv_no_data).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    reloadFirstPage();
                }
            });
            TextView textView = emptyView.findViewById(R.id.tv_no_text);
            textView.setText("暂无任何消息");
            container.addView(emptyView);
            container.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // While the empty view is shown, the container consumes every touch that
                    // reaches it. hideEmptyView switches this back to false.
                    return true;
                }
            });
        }

    }
}
