/*
 * Shows a paged list of comments for one item whose id comes from newInstance's arguments.
 * initView reads the id, creates the CompositeDisposable and connects the list's load-more
 * callback to onLoadMore. loadData calls refresh, which resets the page and calls loadComments.
 * Page 1 replaces the list and later pages are appended, while the loading, page and hasMore
 * fields hold the paging state between calls. onDestroy clears the tracked requests.
 */
package com.fm.hy960.app.news;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.ixtatia.base.ui.base.BaseFragment;
import cn.ixtatia.base.ui.widget.loding.LoadMoreRecycleView;

import com.fm.hy960.R;
import com.fm.hy960.app.comment.CommentAdapter;
import com.fm.hy960.bean.BaseListResponse;
import com.fm.hy960.bean.CommentBean;
import com.fm.hy960.data.source.remote.ApiDataSource;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import net.ellazo.BaseSubscriber;

import rx.RxSchedulers;

import java.util.List;

public class CommentFragment extends BaseFragment {

    public CommentAdapter adapter;
    /**
     * Set only from responses: true after a full page or after a failure, false after a short
     * page. onLoadMore fetches only while it is true.
     */
    public boolean hasMore = false;
    public boolean loading = false;
    public int page = 0;
    public String type = "article";
    public long itemId = 0;
    public LoadMoreRecycleView recyclerView;

    public static CommentFragment newInstance(long id) {
        CommentFragment fragment = new CommentFragment();
        Bundle args = new Bundle();
        args.putLong("id", id);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onResumeLoaded() {

    }

    private void onLoadMore() {
        if (hasMore) {
            loadComments();
        }
    }

    @Override
    public void initView() {

        // Without arguments itemId stays 0, and loadComments then never sends a request.
        if (getArguments() != null) {
            itemId = getArguments().getLong("id", 0);
        }
        disposable = new CompositeDisposable();
        recyclerView = rootView.findViewById(R.id.rv_comment);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setLoadingData(this::onLoadMore);
        adapter = new CommentAdapter();
        recyclerView.setAdapter(adapter);

    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_news_comment;
    }

    @Override
    public void loadData() {
        refresh();
    }


    public CompositeDisposable disposable;

    /**
     * The composite is null until initView creates it, so a subscription made before then is not
     * tracked and onDestroy cannot clear it.
     */
    public void addDisposable(final Disposable v) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.add(v);
        }
    }

    public void addComment(CommentBean dto) {
        if (adapter == null) {
            return;
        }
        adapter.addComment(dto);
        recyclerView.scrollToPosition(0);
    }

    public void clearList() {

    }

    public final void loadComments() {
        // Page is advanced only after both guards pass, so a skipped call leaves the paging state
        // untouched.
        if (loading) return;
        if (itemId == 0) return;
        page++;
        loading = true;
        addDisposable(ApiDataSource.INSTANCE.getCommentList(type, itemId, page).compose(RxSchedulers.applySchedulers()).subscribeWith(new BaseSubscriber<BaseListResponse<CommentBean>>() {
            @Override
            public void onSuccess(BaseListResponse<CommentBean> response) {
                loading = false;
                // loading is reset before this check, so a later load is not blocked even when the
                // fragment is detached.
                if (isDetached()) return;
                List<CommentBean> array = response.getData();
                if (array != null) {
                    // a full page of 20 means more comments may follow
                    hasMore = array.size() >= 20;
                    // For example, refresh sets page to 0 and this call raises it to 1, so the
                    // result replaces the list. A load-more then requests page 2, and that result
                    // is appended.
                    if (page == 1) {
                        clearList();
                        adapter.setData(array);
                    } else {
                        adapter.addData(array);
                    }
                    adapter.setHasMore(hasMore);
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                loading = false;
                // The failed page is requested again on the next load.
                page--;
                hasMore = true;
                if (isDetached()) return;

                // Only a failed first page brings page back to 0, and the list is then emptied. A
                // failure on a later page keeps the rows already shown.
                if (page == 0) {
                    clearList();
                    adapter.setData(null);
                }

                adapter.setHasMore(hasMore);
            }
        }));
    }


    /**
     * If a load is in flight, page becomes 0 but loadComments returns at its loading guard, so no
     * new request starts.
     */
    public final void refresh() {
        page = 0;
        loadComments();
    }

    @Override
    public void onDestroy() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.clear();
        }
        super.onDestroy();
    }

}
