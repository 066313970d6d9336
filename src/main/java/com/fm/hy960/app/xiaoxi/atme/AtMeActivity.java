/*
 * Shows a paged list of message items requested from a SetPresenter with the type "reply", with
 * pull-to-refresh and scroll-to-load-more. onCreate builds the presenter and the adapter, then
 * initViews finds the views, wires the list and asks for the first page. The presenter answers
 * through the View2 callbacks showFirstPage and showNextPage, which update the adapter's data and
 * its has-more flag. When the first page is empty, a placeholder is inflated into the container
 * and the container starts consuming touches; a non-empty page removes the placeholder and stops
 * consuming them.
 */
package com.fm.hy960.app.xiaoxi.atme;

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
import com.fm.hy960.app.xiaoxi.set.SetContract;
import com.fm.hy960.app.xiaoxi.set.SetPresenter;
import com.fm.hy960.bean.WdMsgListBean;
import com.fm.hy960.widget.ptr.HyPtrFrameLayout;

import java.util.List;

import app.media4.ViewUtils;

public class AtMeActivity extends HyBaseActivity implements SetContract.View2 {
    public LoadMoreRecycleView recyclerView;
    public AtMeAdapter adapter;
    public FrameLayout container;
    /**
     * Created in onCreate, then detached and set to null in onDestroy.
     */
    public SetPresenter presenter;
    public HyPtrFrameLayout ptrFrame;

    /**
     * Asks for page one again; used at startup, on pull-to-refresh and when the empty placeholder
     * image is tapped.
     */
    public final void loadFirstPage() {
        presenter.refresh("reply");
    }

    /**
     * Called only from the load-more listener, and only after presenter.hasMore() returned true.
     */
    public final void loadMore() {
        presenter.loadPage("reply");
    }

    @Override
    public void onLiveEnter() {

    }

    /**
     * The three views must be found before initRecyclerView, which uses them. loadFirstPage comes
     * last so the list and refresh handler are wired before any data arrives.
     */
    public final void initViews() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyclerView=findViewById(R.id.rv_news);
        container=findViewById(R.id.container);
        ptrFrame=findViewById(R.id.ptr_view);
        initRecyclerView();
        loadFirstPage();
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atme_activity);
        // Presenter and adapter must exist before initViews, because initRecyclerView attaches the
        // adapter and loadFirstPage calls the presenter.
        presenter= new SetPresenter(this);
        // true turns on the trailing load-more footer row.
        adapter=new AtMeAdapter(true);
        initViews();

    }

    @Override
    public void showFirstPage(List<WdMsgListBean> data) {

        stopRefresh();
        // A null or empty list shows the placeholder; for example, a list of 3 items hides it.
        updateEmptyView(data == null || data.size() == 0);
        if (adapter != null) {
            // hasMore is set before setData because setData triggers a full rebind, and the footer
            // reads hasMore when it binds.
            adapter.setHasMore(presenter.hasMore());
            adapter.setData(data);
        }

    }

    /**
     * Unlike showFirstPage, this neither ends the refresh nor touches the empty view. It passes
     * the list to setData, which clears the adapter's items and refills them with this list.
     */
    @Override
    public void showNextPage(List<WdMsgListBean> data) {

        if (adapter != null) {
            adapter.setHasMore(presenter.hasMore());
            adapter.setData(data);
        }

    }

    public void initRecyclerView() {

        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-to-refresh may start only while ViewUtils.isAtTop reports the list at its
                // top.
                return ViewUtils.isAtTop(recyclerView);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadFirstPage();
            }
        });
        // Mostly horizontal drags do not start a pull-to-refresh.
        ptrFrame.disableWhenHorizontalMove(true);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setLoadingData(new LoadMoreRecycleView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (presenter.hasMore()) {
                    loadMore();
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }



    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
        super.onDestroy();
    }

    public void stopRefresh() {
        //结束下拉刷新
        if (ptrFrame != null && ptrFrame.isRefreshing()) {
            ptrFrame.refreshComplete();
        }
    }

    public void updateEmptyView(boolean isTrue) {

        if (isTrue) {
            showEmptyView();
        } else {
            hideEmptyView();
        }

    }
    /**
     * Each call inflates a new placeholder and adds it to the container. The touch listener
     * returns true, so the container itself consumes every touch while the placeholder is shown.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void showEmptyView() {
        if (container != null) {
            // attachToRoot is false so the container's layout params apply; the view is added
            // explicitly below.
            View view = LayoutInflater.from(this).inflate(R.layout.view_no_tongyong, container, false);
            view.findViewById(R.id.iv_no_data).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadFirstPage();
                }
            });
            TextView tv_no_text=view.findViewById(R.id.tv_no_text);
            tv_no_text.setText("暂无任何消息");
            container.addView(view);
            container.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true; }
            });
        }
    }
    @SuppressLint("ClickableViewAccessibility")
    public void hideEmptyView() {
        if (container != null) {
            // Removes every child, including any placeholders, and the new listener returns false
            // so touches are no longer consumed.
            container.removeAllViews();
            container.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false; }
            });
        }
    }
}
