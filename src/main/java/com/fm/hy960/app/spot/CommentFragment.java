/*
 * Shows a paged list of comments for one spot, with pull-to-refresh, load-more and a dialog for
 * posting a new comment. reloadComments cancels any running list request and restarts at page 1,
 * while loadComments fetches the next page; page 1 replaces the adapter data and later pages are
 * appended. The loading flag, the page counter and hasMore are shared by both paths and by the
 * load-more listener. Every request goes into one CompositeDisposable that onDestroy clears, and
 * the list request is also kept in loadDisposable so a reload can cancel just that request.
 */
package com.fm.hy960.app.spot;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.ixtatia.base.ui.base.BaseFragment;
import cn.ixtatia.base.ui.widget.loding.LoadMoreRecycleView;

import app.media4.ViewUtils;

import com.fm.hy960.R;
import com.fm.hy960.app.comment.CommentAdapter;
import com.fm.hy960.app.login.LoginActivity;
import com.fm.hy960.bean.BaseListResponse;
import com.fm.hy960.bean.BaseResponse;
import com.fm.hy960.bean.CommentBean;
import com.fm.hy960.data.source.remote.ApiDataSource;
import com.fm.hy960.widget.CommentDialog;
import com.fm.hy960.widget.ptr.HyPtrFrameLayout;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import net.ellazo.BaseSubscriber;

import rx.RxSchedulers;

import java.util.List;

public class CommentFragment extends BaseFragment {
    public String type = "spot"; //类型
    /**
     * Read from the "spot_id" argument; 0 means no spot, and then loading and sending both do
     * nothing.
     */
    public long spotId = 0;
    public HyPtrFrameLayout refreshLayout;
    public LoadMoreRecycleView recyclerView;
    public CommentAdapter adapter;
    public CompositeDisposable disposables;
    /**
     * True when the last page came back with 20 or more items, or when the last request failed;
     * the load-more listener fetches only while it is true.
     */
    public boolean hasMore = false;
    /**
     * Set while a list request is in flight, so overlapping loads are ignored.
     */
    public boolean loading = false;
    /**
     * Number of the last page requested; 0 before the first load.
     */
    public int page = 0;
    public int pendingCount = 0;
    /**
     * The current list request, kept apart from the composite so reloadComments can cancel it
     * without touching a send request.
     */
    private Disposable loadDisposable;

    public static CommentFragment newInstance(long spotId) {
        CommentFragment fragment = new CommentFragment();
        Bundle data = new Bundle();
        data.putLong("spot_id", spotId);
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_spot_comment;
    }

    @Override
    public void initView() {
        if (getArguments() != null) {
            spotId = getArguments().getLong("spot_id", 0);
        }
        disposables = new CompositeDisposable();
        rootView.findViewById(R.id.tv_comment_hint).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCommentDialog();
            }
        });
        refreshLayout = rootView.findViewById(R.id.ptr_view);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-to-refresh starts only when the list is scrolled to the top.
                return ViewUtils.isAtTop(recyclerView);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                reloadComments();
            }
        });
        refreshLayout.disableWhenHorizontalMove(true);
        recyclerView = rootView.findViewById(R.id.rv_news);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setLoadingData(new LoadMoreRecycleView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (hasMore) {
                    loadComments();
                }
            }
        });
        adapter = new CommentAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void loadData() {
        reloadComments();
    }

    /**
     * Requests page + 1. page is raised before the call and lowered again on failure, so a failed
     * page is retried by the next load. For example, after page 2 has loaded, a failed load of
     * page 3 leaves page at 2, and the next load-more asks for page 3 again.
     */
    public final void loadComments() {
        if (loading || spotId == 0) {
            return;
        }
        loading = true;
        page++;
        addDisposable(loadDisposable = ApiDataSource.INSTANCE.getCommentList(type, spotId, page).compose(RxSchedulers.applySchedulers()).subscribeWith(new BaseSubscriber<BaseListResponse<CommentBean>>() {
            @Override
            public void onSuccess(BaseListResponse<CommentBean> response) {
                loading = false;
                if (!isDetached()) {
                    List<CommentBean> datas = response.getData();
                    if (datas != null) {
                        // A page of 20 or more items means more may follow: 20 items give true, 13
                        // give false.
                        hasMore = datas.size() >= 20;
                        if (page == 1) {
                            // Page 1 comes from a refresh or the first load, so the refresh
                            // indicator is stopped and the list is replaced.
                            stopRefreshing();
                            adapter.setData(datas);
                        } else {
                            adapter.addData(datas);
                        }
                        adapter.setHasMore(hasMore);
                    }
                }
            }

            @Override
            public void onFailure(String code, String message) {
                loading = false;
                // Left true after a failure so the load-more listener can try again.
                hasMore = true;
                if (!isDetached()) {
                    if (page == 1) {
                        stopRefreshing();
                        // A failed first page empties the list rather than keeping earlier
                        // comments.
                        adapter.setData(null);
                    }
                    adapter.setHasMore(hasMore);
                }
                page--;
            }
        }));
    }

    public void addDisposable(Disposable disposable) {
        if (disposables != null && !disposables.isDisposed()) {
            disposables.add(disposable);
        }
    }

    public final void reloadComments() {
        // Disposing the running request stops its callbacks, so its own loading reset and page--
        // never run; both are reset here before page 1 is requested.
        if (loadDisposable != null) {
            loadDisposable.dispose();
        }
        loading = false;
        page = 0;
        loadComments();
    }

    public void stopRefreshing() {
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.refreshComplete();
        }
    }

    /**
     * On success the returned comment goes to adapter.addComment and the list scrolls to the top;
     * the success toast is shown even if no comment came back.
     */
    public void sendComment(String comment) {
        if (spotId == 0) {
            return;
        }
        addDisposable(ApiDataSource.INSTANCE.sendComment(type, spotId, comment).compose(RxSchedulers.applySchedulers()).subscribeWith(new BaseSubscriber<BaseResponse<CommentBean>>() {
            @Override
            public void onSuccess(BaseResponse<CommentBean> response) {
                if (!isDetached()) {
                    if (response.getData() != null) {
                        adapter.addComment(response.getData());
                        recyclerView.scrollToPosition(0);
                    }
                    showToastResource(R.string.comment_success);
                }
            }

            @Override
            public void onFailure(String code, String message) {
                if (!isDetached()) {
                    showToast(message);
                }
            }
        }));
    }

    public final void showCommentDialog() {
        // The dialog is shown only when ensureLogin returns true.
        if (LoginActivity.ensureLogin(getContext())) {
            CommentDialog dialog = CommentDialog.newInstance("");
            dialog.setSubmitListener(new CommentDialog.SubmitListener() {
                @Override
                public void onSubmit(String comment) {
                    sendComment(comment);
                }
            });
            dialog.show(getChildFragmentManager(), "input");
        }
    }

    @Override
    public void onDestroy() {
        // clear cancels every pending list and send request, so none of their callbacks reach the
        // views after destruction.
        if (disposables != null && !disposables.isDisposed()) {
            disposables.clear();
        }
        super.onDestroy();
    }

    @Override
    public void onResumeLoaded() {

    }
}
