/*
 * Shows the comments of one work inside a home list screen, paging them from the API by work id,
 * with a header and a link to the full comment list. reload resets the page counter and calls
 * loadMore, which increments it and requests that page; page 1 replaces the adapter data and later
 * pages append. A loading flag blocks overlapping requests, a failed page is rolled back so it is
 * requested again, and each request's disposable is collected and cleared in onDestroy.
 */
package com.fm.hy960.app.work;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.fm.hy960.app.base.BaseHomeListFragment;
import com.fm.hy960.app.comment.CommentAdapter;
import com.fm.hy960.app.comment.CommentListActivity;
import com.fm.hy960.bean.BaseListResponse;
import com.fm.hy960.bean.CommentBean;
import com.fm.hy960.bean.WorkDetailBean;
import com.fm.hy960.data.source.remote.ApiDataSource;

import rx.RxSchedulers;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import net.ellazo.BaseSubscriber;

import java.util.List;

public class CommentFragment extends BaseHomeListFragment {

    /**
     * The work travels as a serializable argument under "work_info", which initView reads back.
     */
    public static CommentFragment newInstance(WorkDetailBean work) {
        CommentFragment fragment = new CommentFragment();
        Bundle args = new Bundle();
        args.putSerializable("work_info", work);
        fragment.setArguments(args);
        return fragment;
    }

    public CompositeDisposable disposables;

    public WorkDetailBean workDetail;
    public CommentAdapter adapter;
    public boolean hasMore = false;
    public boolean loading = false;
    public int page = 0;
    public long workId = 0L;

    @Override
    public void initView() {
        disposables = new CompositeDisposable();
        if (getArguments() != null && getArguments().containsKey("work_info")) {
            workDetail = (WorkDetailBean) getArguments().getSerializable("work_info");
            if (workDetail != null) {
                // workId stays 0 without a work argument, and loadMore then sends no request.
                workId = workDetail.getId();
            }
        }
        super.initView();
        pullRefreshLayout.setEnabled(false);
    }

    @Override
    public void loadData() {
        super.loadData();
        reload();
    }

    @Override
    public RecyclerView.Adapter createAdapter() {
        adapter = new CommentAdapter();
        adapter.setHasHeader(true);
        adapter.setListener(new CommentAdapter.OnMoreClickListener() {
            @Override
            public void onMoreClick() {
                if (workDetail != null) {
                    CommentListActivity.startForWork(getContext(), workDetail);
                }
            }
        });
        return adapter;
    }

    @Override
    public boolean canLoadMore() {
        return hasMore;
    }

    @Override
    public void loadMore() {
        // Returns while a request is in flight, so repeated load-more triggers cannot skip pages.
        if (loading || workId == 0L) {
            return;
        }
        // page starts at 0, and reload resets it, so the first request is page 1.
        page++;
        loading = true;
        Disposable disposable = ApiDataSource.INSTANCE.getCommentList("proCollection", workId, page)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new BaseSubscriber<BaseListResponse<CommentBean>>() {
                    @Override
                    public void onSuccess(BaseListResponse<CommentBean> response) {
                        // The flag is cleared before the detach check, so a late response never
                        // leaves loading stuck.
                        loading = false;
                        if (isDetached()) {
                            return;
                        }
                        List<CommentBean> list = response.getData();
                        if (list != null) {
                            // 满20条才可能还有下一页
                            hasMore = list.size() >= 20;
                            // Page 1 comes from reload, so it replaces the list and ends the
                            // refresh indicator; later pages are appended. A page of 20 keeps
                            // hasMore true, while a page of 7 ends paging.
                            if (page == 1) {
                                stopRefreshing();
                                adapter.setData(list);
                            } else {
                                adapter.addData(list);
                            }
                            adapter.setHasMore(hasMore);
                        }
                    }

                    @Override
                    public void onFailure(String desc, String errCode) {
                        loading = false;
                        // hasMore stays true and page is rolled back, so the failed page is
                        // retried: a failure on page 2 returns page to 1, and the next loadMore
                        // asks for page 2 again.
                        hasMore = true;
                        if (isDetached()) {
                            return;
                        }
                        if (page == 1) {
                            stopRefreshing();
                            adapter.setData(null);
                        }
                        page--;
                        adapter.setHasMore(hasMore);
                    }
                });
        addDisposable(disposable);
    }

    @Override
    public void reload() {
        page = 0;
        loadMore();
    }

    @Override
    public void onDestroy() {
        if (disposables != null && !disposables.isDisposed()) {
            // clear disposes every tracked request but keeps the container usable, unlike dispose.
            disposables.clear();
        }
        super.onDestroy();
    }

    public void addDisposable(Disposable disposable) {
        if (disposables != null && !disposables.isDisposed())
        {
            disposables.add(disposable);
        }
    }
}
