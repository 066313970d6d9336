/*
 * Pages through the user's circle list from ApiDataSource, sending page 1 to showData and later
 * pages to appendData. page, loading and hasMore are shared between callers and the request
 * callbacks. loadMore ignores calls while a request is in flight, and refresh clears pending
 * requests before starting again at page 1. detachView disposes every request and drops the view.
 */
package com.fm.hy960.app.circle;

import com.fm.hy960.bean.BaseCircleBean;
import com.fm.hy960.bean.BaseListResponse;
import com.fm.hy960.data.source.remote.ApiDataSource;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import net.ellazo.BaseSubscriber;
import rx.RxSchedulers;

import java.util.List;

public class CircleListPresenterImpl implements CircleListContract.CircleListPresenter {
    public CircleListContract.CircleListView view;
    public CompositeDisposable disposables;
    public int page = 0;
    public boolean loading = false;
    public boolean hasMore = false;

    public CircleListPresenterImpl(CircleListContract.CircleListView view) {
        this.view = view;
        this.disposables = new CompositeDisposable();
    }

    public void addDisposable(Disposable subscription) {
        if (disposables != null && !disposables.isDisposed()) {
            disposables.add(subscription);
        }
    }

    @Override
    public void refresh() {
        // A page still loading is cancelled, so the refresh is not dropped.
        disposables.clear();
        loading = false;
        // Reset to 0 because loadMore increments before requesting, so the refresh asks for page
        // 1.
        page = 0;
        loadMore();
    }

    @Override
    public void loadMore() {
        // One request at a time; a call made while loading is dropped, not queued.
        if(loading) {
            return;
        }
        loading = true;
        page++;
        addDisposable(ApiDataSource.INSTANCE.getMyCircleList(page)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new BaseSubscriber<BaseListResponse<BaseCircleBean>>() {
                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                        loading = false;
                        // After a failure hasMore stays true so a later loadMore can retry, and
                        // page steps back so the retry asks for the same page; a failed page 1
                        // shows the list as null.
                        hasMore = true;
                        if(view != null && page == 1) {
                            view.showData(null);
                        }
                        if (page > 0) page--;
                    }

                    @Override
                    public void onSuccess(BaseListResponse<BaseCircleBean> data) {
                        loading = false;
                        if(view != null) {
                            List<BaseCircleBean> list = data.getData();
                            // A full page of 20 means more may follow
                            hasMore = list.size() >= 20;
                            // page is the number just requested: 1 replaces the list, while for
                            // example 3 appends to it.
                            if(page == 1) {
                                view.showData(list);
                            }
                            else {
                                view.appendData(list);
                            }
                        }
                    }
                }));
    }

    @Override
    public  boolean hasMore() {
        return hasMore;
    }

    @Override
    public void detachView() {
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
        view = null;
    }
}
