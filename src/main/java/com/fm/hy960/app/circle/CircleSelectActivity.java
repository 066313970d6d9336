/*
 * Lets the user pick one circle from a paged list fetched with getMyAuthCircleList and returns it
 * to the caller. start opens the screen for a result under REQUEST_CODE. onCreate wires the list,
 * its load-more callback and the item click, then loads page 1. Tapping a circle puts it in the
 * result Intent under "base_info" with RESULT_OK and closes the screen. page, loading and hasMore
 * carry paging state across the request callbacks, and onDestroy disposes pending requests.
 */
package com.fm.hy960.app.circle;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import cn.ixtatia.base.ui.widget.loding.LoadMoreRecycleView;

import com.fm.hy960.R;
import com.fm.hy960.app.base.HyBaseActivity;
import com.fm.hy960.bean.BaseCircleBean;
import com.fm.hy960.bean.BaseListResponse;
import com.fm.hy960.data.source.remote.ApiDataSource;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import net.ellazo.BaseSubscriber;
import rx.RxSchedulers;

import java.util.List;

public class CircleSelectActivity extends HyBaseActivity {
    /**
     * Request code passed by start; the calling activity matches on it in onActivityResult to read
     * the chosen circle.
     */
    public static final int REQUEST_CODE = 1;

    public CircleSelectListAdapter adapter;
    public CompositeDisposable disposables;
    public LoadMoreRecycleView recyclerView;
    public int page = 0;
    public boolean loading = false;
    public boolean hasMore = false;

    public static void start(HyBaseActivity activity) {
        Intent intent = new Intent(activity, CircleSelectActivity.class);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void addDisposable(Disposable subscription) {
        if (disposables != null && !disposables.isDisposed()) {
            disposables.add(subscription);
        }
    }

    /**
     * page is raised before the request, so the first call asks for page 1; loading blocks
     * overlapping calls until the response or error arrives.
     */
    public final void loadPage() {
        if (loading) {
            return;
        }
        loading = true;
        page++;
        addDisposable(ApiDataSource.INSTANCE.getMyAuthCircleList(page)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new BaseSubscriber<BaseListResponse<BaseCircleBean>>() {
                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                        loading = false;
                        // Keeps load-more enabled so the next scroll tries again. Page steps back
                        // so the same page is fetched again.
                        page--;
                        hasMore = true;
                        // isFinishing keeps the callbacks from updating the adapter or showing a
                        // toast once the screen is closing.
                        if (!isFinishing()) {
                            // page is 0 here only when page 1 failed (1 stepped back to 0), so the
                            // list is emptied.
                            if (page == 0) {
                                adapter.setItems(null);
                            }
                            showToast(errorMessage);
                        }
                    }

                    @Override
                    public void onSuccess(BaseListResponse<BaseCircleBean> data) {
                        loading = false;
                        if (!isFinishing()) {
                            List<BaseCircleBean> list = data.getData();
                            // A full page of 20 means more may follow
                            hasMore = list.size() >= 20;
                            // page 1 replaces the adapter's items; for example page 2 appends to
                            // them.
                            if(page == 1) {
                                adapter.setItems(list);
                            }
                            else {
                                adapter.appendItems(list);
                            }
                        }
                    }
                }));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_select);
        // Must exist before the first loadPage, otherwise addDisposable skips tracking that
        // request.
        disposables = new CompositeDisposable();
        findViewById(R.id.iv_back).setOnClickListener(backClickListener);
        recyclerView =  (LoadMoreRecycleView)findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setLoadingData(new LoadMoreRecycleView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Pages past the first only when the last response was a full page of 20 or a
                // request failed.
                if(hasMore) {
                    loadPage();
                }
            }
        });
        // false gives no footer row, so the row count equals the number of circles.
        adapter = new CircleSelectListAdapter(false);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new CircleSelectListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseCircleBean bean) {
                Intent intent = new Intent();
                // The circle travels as an Intent extra, so BaseCircleBean has to be Parcelable or
                // Serializable for putExtra to accept it.
                intent.putExtra("base_info", bean);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        loadPage();
    }

    @Override
    public void onDestroy() {
        // Disposing cancels in-flight page requests, so their callbacks do not run after the
        // activity is destroyed.
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
        super.onDestroy();
    }
}
