/*
 * Shows the followers of one user in a pull-to-refresh list with a load-more footer, acting as the
 * view side of FansListContract. The user id comes from the "userId" extra. A refresh goes through
 * FansListPresenter.refresh and returns via showFans. Reaching the end of the list asks for more
 * only when the presenter reports more data, and the answer returns via showMoreFans. An empty
 * result swaps in a no-fans view that retries on tap. The presenter is created in onCreate and
 * detached in onDestroy.
 */
package com.fm.hy960.app.fanslist;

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
import com.fm.hy960.bean.BaseUserInfoBean;
import com.fm.hy960.widget.ptr.HyPtrFrameLayout;

import java.util.List;

import app.media4.ViewUtils;

public class FansListActivity extends HyBaseActivity implements FansListContract.View {

    public FansListPresenter presenter;
    public HyPtrFrameLayout ptrFrame;
    public LoadMoreRecycleView listView;
    public FansListAdapter adapter;
    public TextView fansCountText;
    public FrameLayout container;
    /**
     * Is -1 when the extra is missing, and is passed unchanged to every presenter call.
     */
    public int userId;


    @Override
    public void showFans(List<BaseUserInfoBean> data) {
        // A null list from a failed first page counts as zero, so the header reads 0 and the empty
        // view appears.
        int count = data == null ? 0 : data.size();
        fansCountText.setText("全部粉丝 " + count + "人");
        stopRefresh();
        updateEmptyState(count == 0);
        if (adapter != null) {
            // The flag is set before setData because setData calls notifyDataSetChanged, so the
            // footer binds with the new value.
            adapter.setHasMore(presenter.hasMore());
            adapter.setData(data);
        }

    }

    @Override
    public void showMoreFans(List<BaseUserInfoBean> data) {
        if (adapter != null) {
            // Same order as showFans: the flag first, then the data that triggers the rebind.
            adapter.setHasMore(presenter.hasMore());
            adapter.setData(data);
        }
    }

    @Override
    public void onRetry() {
        requestRefresh();
    }

    public void initPtr() {
        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-to-refresh can start only while ViewUtils.isAtTop reports the list at its
                // top.
                return ViewUtils.isAtTop(listView);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                requestRefresh();
            }
        });

        // Keeps a horizontal drag from starting a refresh.
        ptrFrame.disableWhenHorizontalMove(true);
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setLoadingData(new LoadMoreRecycleView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // presenter.loadFans also drops calls while a request runs, so repeated
                // end-of-list events send one request.
                if (presenter.hasMore()) {
                    requestMore();
                }
            }
        });
        listView.setAdapter(adapter);
    }


    /**
     * loadFans increments the presenter's page, so this request counts as a later page and its
     * result comes back through showMoreFans.
     */
    public final void requestMore() {
        presenter.loadFans(userId);
    }

    /**
     * Resets the presenter to page 0 and cancels any pending request before loading the first page
     * again.
     */
    public final void requestRefresh() {
        presenter.refresh(userId);
    }

    public void stopRefresh() {
        if (ptrFrame != null && ptrFrame.isRefreshing()) {
            ptrFrame.refreshComplete();
        }
    }


    @SuppressLint("ClickableViewAccessibility")
    public void showNoFansView() {
        if (container != null) {
            // Inflated against the container for its layout params but attached by the addView
            // below. Tapping the image retries a refresh.
            View view = LayoutInflater.from(this).inflate(R.layout.view_no_fans, container, false);
            view.findViewById(R.id.iv_no_data).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestRefresh();
                }
            });
            container.addView(view);
            // swallow touches while the empty view is shown
            container.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }


    }

    @SuppressLint("ClickableViewAccessibility")
    public void hideNoFansView() {
        if (container != null) {
            container.removeAllViews();
            // Replaces the touch-swallowing listener with one that returns false, so touches reach
            // the content again.
            container.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });
        }

    }


    public void updateEmptyState(boolean empty) {
        if (empty) {
            showNoFansView();
        } else {
            hideNoFansView();
        }
    }


    public final void initViews() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        container = findViewById(R.id.container);
        ptrFrame = findViewById(R.id.ptr_view);
        listView = findViewById(R.id.rv_news);
        fansCountText = findViewById(R.id.allfans);
        initPtr();
        // presenter and adapter must already exist here, since initPtr installs the adapter and
        // the first refresh starts on this line.
        presenter.refresh(userId);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fans_list_activity);
        // Created before initViews, which uses both.
        presenter = new FansListPresenter(this);
        adapter = new FansListAdapter(true);
        userId = getIntent().getIntExtra("userId", -1);
        initViews();
    }


    @Override
    public void onDestroy() {
        if (presenter != null) {
            // Disposing pending requests and dropping the view keeps presenter callbacks from
            // updating a destroyed screen.
            presenter.detachView();
            presenter = null;
        }
        super.onDestroy();
    }
}
