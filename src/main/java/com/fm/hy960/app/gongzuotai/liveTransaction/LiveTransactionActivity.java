/*
 * Shows one user's live-replay records in a list with pull-to-refresh, load-more paging and an
 * empty-state placeholder. onCreate picks the user id, builds the presenter and the adapter, then
 * initViews attaches the list, wires the refresh and load-more hooks and starts the first request.
 * The presenter calls back into showRecords for the first page and appendRecords for later pages.
 * onDestroy detaches the presenter so late network callbacks no longer reach this screen.
 */
package com.fm.hy960.app.gongzuotai.liveTransaction;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import cn.ixtatia.base.ui.widget.loding.LoadMoreRecycleView;

import com.fm.hy960.R;
import com.fm.hy960.app.base.HyBaseActivity;
import com.fm.hy960.app.gongzuotai.upload.UploadActivity;
import com.fm.hy960.bean.LiveRecordBean;
import com.fm.hy960.data.GlobalDataRepository;
import com.fm.hy960.widget.ptr.HyPtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import app.media4.ViewUtils;

public class LiveTransactionActivity extends HyBaseActivity implements LiveTransactionContract.LiveTransactionView{

    /**
     * Key under which start puts the user id; onCreate checks for it before falling back to the
     * logged-in user.
     */
    public final static String EXTRA_USER_ID = "userId";
    public FrameLayout container;
    public HyPtrFrameLayout ptrFrame;
    public LoadMoreRecycleView recyclerView;
    public LinearLayoutManager layoutManager;
    public LiveTransactionAdapter adapter;
    public LiveTransactionPresenterImpl presenter;

    public List<LiveRecordBean> records = new ArrayList<>();

    public long userId;

    /**
     * Passing a user id always makes onCreate use it, even if it equals the logged-in user's id.
     */
    public static void start(Context ctx, long userId) {
        Intent intent = new Intent(ctx, LiveTransactionActivity.class);
        intent.putExtra(EXTRA_USER_ID, userId);
        ctx.startActivity(intent);
    }

    /**
     * First-page callback: it ends any pull-to-refresh spinner and shows the empty placeholder for
     * null or empty data. hasMore is set before setData because setData triggers the redraw that
     * binds the footer with that flag.
     */
    @Override
    public void showRecords(List<LiveRecordBean> data) {
        stopRefresh();
        showEmptyState(data == null || data.size() == 0);
        if (adapter != null) {
            adapter.setHasMore(presenter.hasMore());
            adapter.setData(data);
        }
    }

    /**
     * Later-page callback: it leaves the empty state alone, so an empty page keeps the rows
     * already shown.
     */
    @Override
    public void appendRecords(List<LiveRecordBean> data) {
        if (adapter != null) {
            adapter.setHasMore(presenter.hasMore());
            adapter.addData(data);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_transaction_activity);
        // Without an explicit user, show the logged-in user's records
        if (getIntent().hasExtra(EXTRA_USER_ID)) {
            userId = getIntent().getLongExtra(EXTRA_USER_ID, 0);
        } else {
            userId = GlobalDataRepository.INSTANCE.getLoginUserInfo().getId();
        }
        // The presenter keeps this activity as its view and requests records for userId.
        presenter = new LiveTransactionPresenterImpl(this,userId);
        // The last argument is true only when the listed user is the logged-in user; the adapter
        // uses it to show or hide each row's upload button.
        adapter = new LiveTransactionAdapter(this,true,userId == GlobalDataRepository.INSTANCE.getLoginUserInfo().getId());
        // Must run after the presenter and adapter exist, because it attaches the adapter and
        // fires the first refresh.
        initViews();
    }

    @Override
    public void onDestroy() {
        // Detaching clears pending requests and drops the presenter's view reference before the
        // activity is torn down.
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
        super.onDestroy();
    }

    public final void initViews() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        container = (FrameLayout) findViewById(R.id.container);
        ptrFrame =  findViewById(R.id.ptr_view);
        recyclerView = (LoadMoreRecycleView) findViewById(R.id.rv_news);
        layoutManager = new LinearLayoutManager(LiveTransactionActivity.this);
        // Nested scrolling is off, so the list handles its own scrolling inside the
        // pull-to-refresh frame.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        initList();
        // Starts the first page load; its result arrives later through showRecords.
        refresh();
        bindItemListeners();
    }

    public void bindItemListeners() {
        this.adapter.setDeleteListener(new LiveTransactionAdapter.OnDeleteListener() {
            @Override
            public void onDelete(View v, int position, LiveRecordBean bean) {
            }
        });

        this.adapter.setUploadListener(new LiveTransactionAdapter.OnUploadListener() {
            @Override
            public void onUpload(View v, int position, LiveRecordBean bean) {
                // Opens the upload screen with the tapped record under the "liveBean" extra.
                Intent intent = new Intent(LiveTransactionActivity.this, UploadActivity.class);
                intent.putExtra("liveBean", bean);
                startActivity(intent);
            }
        });
    }

    /**
     * Only finishes the refresh when the spinner is active, so load-more or initial-load results
     * don't touch the frame.
     */
    public void stopRefresh() {
        if(null != ptrFrame && ptrFrame.isRefreshing()) {
            ptrFrame.refreshComplete();
        }
    }

    public void showEmptyState (boolean isEmpty) {
        if (isEmpty) {
            showEmptyView();
        } else {
            removeEmptyView();
        }
    }

    public void initList() {
        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the list is scrolled to the top, so a downward
                // drag mid-list still scrolls.
                return ViewUtils.isAtTop(recyclerView);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refresh();
            }
        });
        // Mostly horizontal drags don't start a pull-to-refresh.
        ptrFrame.disableWhenHorizontalMove(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(LiveTransactionActivity.this));
        recyclerView.setLoadingData(new LoadMoreRecycleView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The list's load-more event only fetches when the last response reported more
                // data.
                if(presenter.hasMore()) {
                    loadMore();
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @SuppressLint("ClickableViewAccessibility")
    public void removeEmptyView() {
        if (container != null) {
            container.removeAllViews();
            // A listener that returns false consumes nothing, so touches pass through the
            // container again.
            container.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    public void showEmptyView () {
        if (container != null) {
            View emptyView = LayoutInflater.from(LiveTransactionActivity.this).inflate(R.layout.view_no_tongyong, container, false);
            // Tapping the placeholder image retries the load.
            emptyView.findViewById(R.id.iv_no_data).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LiveTransactionActivity.this.refresh();
                }
            });
            container.addView(emptyView);
            // Swallow touches while the empty view is shown
            container.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning true consumes every touch on the container.
                    return true;
                }
            });
        }
    }

    public final void loadMore() {
        this.presenter.loadMore();
    }

    public final void refresh() {
        this.presenter.refresh();
    }

}
