/*
 * Loads transaction records for a RecordView and tracks paging state. refresh cancels pending
 * requests and resets the page counter before calling loadMore, which increments the page and
 * subscribes. The loading flag drops calls made while a request is in flight. Page 1 results
 * replace the view's list and later ones are appended, and the result size decides hasMoreData,
 * which the activity reads through hasMore.
 */
package com.fm.hy960.app.transaction;

import com.fm.hy960.bean.BaseListResponse;
import com.fm.hy960.bean.RecordBean;
import com.fm.hy960.data.source.remote.ApiDataSource;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import net.ellazo.BaseSubscriber;

import rx.RxSchedulers;

import java.util.List;

public class RecordPresenterImpl implements TransactionContract.RecordPresenter {
    public TransactionContract.RecordView view;
    public int page = 0;
    public boolean loading = false;
    public CompositeDisposable disposables;
    public boolean hasMoreData = false;

    public RecordPresenterImpl(TransactionContract.RecordView recordView) {
        view = recordView;
        disposables = new CompositeDisposable();
    }

    public void addDisposable(Disposable disposable) {
        if (disposables != null && !disposables.isDisposed()) {
            disposables.add(disposable);
        }
    }

    @Override
    public void refresh() {
        // clear disposes pending requests but keeps the container usable, so an in-flight page is
        // abandoned and loading can be reset.
        disposables.clear();
        loading = false;
        page = 0;
        loadMore();
    }

    @Override
    public void loadMore() {
        if (loading) return;
        loading = true;
        // Incremented before the request, so the first call after refresh works on page 1.
        page++;
        addDisposable(ApiDataSource.INSTANCE.getTransactionList()
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new BaseSubscriber<BaseListResponse<RecordBean>>() {
            @Override
            public void onFailure(String errorCode, String errorMessage) {
                loading = false;
                // After a failure, more is still reported, so paging can retry. On the first page
                // the view receives null and shows the empty state.
                hasMoreData = true;
                if (view != null && page == 1) {
                    view.showData(null);
                }
            }

            @Override
            public void onSuccess(BaseListResponse<RecordBean> response) {
                if (view != null) {
                    loading = false;
                    if (view != null) {
                        List<RecordBean> list = response.getData();
                        if (page == 1) {
                            view.showData(list);
                        } else {
                            view.appendData(list);
                        }
                        // More pages are reported only when a result holds at least 999 records. A
                        // 20-record result sets this to false, and the activity stops asking.
                        hasMoreData = list.size() >= 999;
                    }
                }
            }
        }));
    }

    @Override
    public boolean hasMore(){
        return hasMoreData;
    }

    @Override
    public void detachView() {
        // Clearing cancels outstanding requests, and dropping the view keeps any late callback
        // from reaching it.
        if (disposables != null && !disposables.isDisposed()) {
            disposables.clear();
        }
        view = null;
    }
}
