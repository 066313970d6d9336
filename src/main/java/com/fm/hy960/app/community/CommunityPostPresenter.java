/*
 * Loads a paged list of community posts for a view, and also deletes and reports a single post. On
 * each request, circleId picks the source: -1 uses the follow list, a positive id uses that
 * circle's posts, and any other value uses the hot list. refresh() and loadMore() share the page,
 * loading and hasMoreData fields. refresh() resets them and then goes through loadMore(), whose
 * callbacks either replace the view's list (page 1) or append to it. Requests are tracked in one
 * CompositeDisposable that detachView() disposes.
 */
package com.fm.hy960.app.community;

import android.util.Log;

import com.fm.hy960.bean.BaseListResponse;
import com.fm.hy960.bean.BaseResponse;
import com.fm.hy960.bean.PostListBean;
import com.fm.hy960.data.enums.HomeTabTypeEnum;
import com.fm.hy960.data.source.local.PreferenceLocalDataSource;
import com.fm.hy960.data.source.remote.ApiDataSource;

import io.reactivex.Flowable;

import net.ellazo.BaseSubscriber;

import rx.RxSchedulers;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CommunityPostPresenter implements CommunityContract.CommunityPresenter {
    public CompositeDisposable compositeDisposable;
    private Disposable pageDisposable;
    public CommunityContract.CommunityView view;

    /**
     * Static pattern used to stamp the time at which a first page of the follow list was
     * requested.
     */
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    /**
     * Source selector read by loadMore(). The value 0, set by the one-argument constructor,
     * selects the hot list.
     */
    public long circleId = 0;

    /**
     * This is the last page requested. loadMore() increments it before fetching, so 0 means the
     * next request loads page 1.
     */
    public int page = 0;

    /**
     * Guards loadMore() against overlapping requests. Either callback clears it, and so does
     * refresh().
     */
    public boolean loading = false;

    /**
     * Starts false, so hasMore() reports no further pages until a page has come back.
     */
    public boolean hasMoreData = false;

    public CommunityPostPresenter(CommunityContract.CommunityView view) {
        this.view = view;
        compositeDisposable = new CompositeDisposable();
    }

    public CommunityPostPresenter(CommunityContract.CommunityView view, long circleId) {
        this.view = view;
        this.circleId = circleId;
        compositeDisposable = new CompositeDisposable();
    }

    @Override
    public boolean isLoaded() {
        // True only in the follow-list mode, where circleId is -1.
        return circleId == -1;
    }

    @Override
    public void refresh() {
        // Resetting to 0 makes loadMore() request page 1, and page 1 replaces the list instead of
        // appending to it. A page still loading is cancelled, so the refresh is not dropped.
        if (pageDisposable != null) {
            compositeDisposable.remove(pageDisposable);
        }
        loading = false;
        page = 0;
        loadMore();
    }

    @Override
    public void deletePost(long postId) {
        // On success the view gets a toast and is told the delete finished. On failure the message
        // is only logged.
        addDisposable(ApiDataSource.INSTANCE.postDel((int) postId)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new BaseSubscriber<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse tBaseResponse) {
                        view.showToast("删除成功");
                        view.onDeleteFinished();
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        Log.i("WorkDetailPresenter", msg);
                    }
                }));
    }

    /**
     * When the composite is null or already disposed, the subscription is dropped untracked, so
     * detachView() will not cancel it.
     */
    public void addDisposable(Disposable disposable) {
        if (compositeDisposable != null && !compositeDisposable.isDisposed()) {
            compositeDisposable.add(disposable);
        }
    }

    @Override
    public void loadMore() {
        // While a request is in flight this call does nothing, so repeated scroll triggers do not
        // skip pages.
        if (loading) {
            return;
        }
        loading = true;
        // The page number is advanced before the request. For example, after page 2 has loaded,
        // the next call asks for page 3.
        page++;
        Flowable<BaseListResponse<PostListBean>> observable = ApiDataSource.INSTANCE.loadPostHotList(page);
        // The hot-list request is built first and is replaced when circleId selects another list.
        if (circleId == -1) {
            if (page == 1) {
                // Only the first page of the follow list records the refresh time.
                PreferenceLocalDataSource.INSTANCE.setKeyLastRefreshTime(dateFormat.format(new Date()));
            }
            observable = ApiDataSource.INSTANCE.loadPostFollowList(page);
        }
        if (circleId > 0) {
            observable = ApiDataSource.INSTANCE.loadCirclePostList(circleId, page);
        }
        // The subscription is also kept in pageDisposable, so refresh() can cancel it.
        addDisposable(pageDisposable = observable
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new BaseSubscriber<BaseListResponse<PostListBean>>() {
                    @Override
                    public void onSuccess(BaseListResponse<PostListBean> tBaseListResponse) {
                        loading = false;
                        if (view != null) {
                            List<PostListBean> result = tBaseListResponse.getData();
                            // A page of 20 or more items keeps paging open. For example, 20 items
                            // give true and 7 give false.
                            hasMoreData = result.size() >= 20;
                            // Whether to replace or append is decided by the value of page when
                            // the callback runs.
                            if (page == 1) {
                                view.showData(result);
                            } else {
                                view.appendData(result);
                            }
                        }
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        loading = false;
                        // On failure, paging stays open so it can be tried again, and a failed
                        // first page gives the view a null list.
                        hasMoreData = true;
                        if (view != null && page == 1) {
                            view.showData(null);
                        }
                        // Stepping back lets a retry request the same page. For example, if page 3
                        // fails, page drops to 2 and the next loadMore() asks for 3 again.
                        if (page > 0) page--;
                    }
                })
        );
    }

    @Override
    public void reportShare(long id) {
        // The report is sent with the post tab type's name and the id as a string. Success shows a
        // toast and failure is only logged.
        addDisposable(ApiDataSource.INSTANCE.tipOff(HomeTabTypeEnum.post.name(), id + "")
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new BaseSubscriber<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse tBaseResponse) {
                        view.showToast("举报成功");
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        Log.i("WorkDetailPresenter", msg);
                    }
                }));
    }

    @Override
    public void detachView() {
        // Disposing cancels every tracked request. Nulling view makes the page callbacks skip all
        // UI work.
        if (compositeDisposable != null && !compositeDisposable.isDisposed()) {
            compositeDisposable.dispose();
        }
        view = null;

    }

    @Override
    public boolean hasMore() {
        return hasMoreData;
    }
}
