/*
 * Shows a paged list of message items requested from SetPresenter with the key "praise", with
 * pull-to-refresh, load-more at the list end and an empty placeholder. onCreate builds the
 * presenter around this activity and creates the adapter, then initViews binds the views, wires
 * the list and asks for the first page. showFirstPage and showNextPage, the SetContract.View2
 * callbacks, pass the presenter's hasMore flag and the list to the adapter. Pulling down and
 * tapping the placeholder image both go through loadFirstPage.
 */
package com.fm.hy960.app.xiaoxi.zan;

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

import app.media4.ViewUtils;

import cn.ixtatia.base.ui.widget.loding.LoadMoreRecycleView;

import com.fm.hy960.R;
import com.fm.hy960.app.base.HyBaseActivity;
import com.fm.hy960.app.xiaoxi.atme.AtMeAdapter;
import com.fm.hy960.app.xiaoxi.set.SetContract;
import com.fm.hy960.app.xiaoxi.set.SetPresenter;
import com.fm.hy960.bean.WdMsgListBean;
import com.fm.hy960.widget.ptr.HyPtrFrameLayout;

import java.util.List;

public class ZanActivity extends HyBaseActivity implements SetContract.View2 {
    public SetPresenter presenter;
    public AtMeAdapter adapter;
    public LoadMoreRecycleView recyclerView;
    public HyPtrFrameLayout ptrLayout;
    public FrameLayout container;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zan_activity);
        // The presenter and adapter must exist before initViews, because initViews requests the
        // first page and initListView attaches the adapter to the list.
        presenter = new SetPresenter(this);
        adapter = new AtMeAdapter(true);
        initViews();
    }

    /**
     * The views are looked up before initListView because it uses ptrLayout and recyclerView. The
     * first refresh is requested last, once the list has its adapter.
     */
    public final void initViews() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ZanActivity.this.finish();
            }
        });
        recyclerView = (LoadMoreRecycleView) findViewById(R.id.rv_news);
        container = (FrameLayout) findViewById(R.id.container);
        ptrLayout = (HyPtrFrameLayout) findViewById(R.id.ptr_view);
        initListView();
        presenter.refresh("praise");
    }

    @Override
    public void onLiveEnter() {

    }

    @Override
    public void showFirstPage(List<WdMsgListBean> list) {
        stopRefreshing();
        updateEmptyView((list == null || list.size() == 0));
        if (adapter != null) {
            adapter.setHasMore(presenter.hasMore());
            adapter.setData(list);
        }

    }

    @Override
    public void showNextPage(List<WdMsgListBean> list) {
        if (adapter != null) {
            adapter.setHasMore(presenter.hasMore());
            adapter.setData(list);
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

    public void initListView() {
        ptrLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return ViewUtils.isAtTop(recyclerView);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadFirstPage();
            }
        });
        ptrLayout.disableWhenHorizontalMove(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setLoadingData(new LoadMoreRecycleView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more is ignored once the presenter reports no more pages, so no request is
                // made past the last page.
                if (presenter.hasMore()) {
                    loadNextPage();
                }

            }
        });
        recyclerView.setAdapter(adapter);
    }
    /**
     * Removes the placeholder and installs a touch listener that returns false, so the container
     * stops consuming touches.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void clearEmptyView() {
        if (container != null) {
            container.removeAllViews();
            container.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });
        }
    }

    public final void loadNextPage() {
        presenter.loadPage("praise");
    }

    public final void loadFirstPage() {
        presenter.refresh("praise");
    }
    public void stopRefreshing() {
        if (ptrLayout != null) {
            // refreshComplete is called only while a refresh is showing, so a first page loaded
            // without a pull leaves the layout unchanged.
            if (ptrLayout.isRefreshing()) {
                ptrLayout.refreshComplete();
            }
        }
    }

    public void updateEmptyView(boolean show) {
        if (show) {
            showEmptyView();
        } else {
            clearEmptyView();
        }
    }

    /**
     * Inflates with attachToRoot false so the view gets the container's layout params, then adds
     * it explicitly. Tapping its image reloads the first page.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void showEmptyView() {
        if (container != null) {
            View emptyView = LayoutInflater.from(this).inflate(R.layout.view_no_tongyong, container, false);
            emptyView.findViewById(R.id.iv_no_data).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadFirstPage();
                }
            });
            ((TextView)emptyView.findViewById(R.id.tv_no_text)).setText("暂无任何消息");

            container.addView(emptyView);
            // Consume touches while the empty view is shown
            container.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }
    }
}
