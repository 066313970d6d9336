/*
 * Fetches a user's live records through ApiDataSource and delivers them to the view. It tracks a
 * page counter, an in-flight flag and a has-more flag. refresh cancels pending work, resets the
 * page and calls loadMore. loadMore advances the page and subscribes, and the callbacks choose
 * showRecords for page 1 or appendRecords for any later page. detachView cancels subscriptions and
 * drops the view, so later callbacks skip it.
 */
package com.fm.hy960.app.gongzuotai.liveTransaction;

import com.fm.hy960.bean.BaseListResponse;
import com.fm.hy960.bean.LiveRecordBean;
import com.fm.hy960.data.source.remote.ApiDataSource;

import java.util.List;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import net.ellazo.BaseSubscriber;

import rx.RxSchedulers;

public class LiveTransactionPresenterImpl implements LiveTransactionContract.LiveTransactionPresenter{

    public LiveTransactionContract.LiveTransactionView view;
    public long liveUserId;
    public int page = 0;
    public CompositeDisposable disposables;
    /**
     * Guards loadMore so that only one request runs at a time.
     */
    public boolean loading = false;
    public boolean hasMoreData = false;

    public LiveTransactionPresenterImpl(LiveTransactionContract.LiveTransactionView view, long liveUserId) {
        this.view = view;
        this.liveUserId = liveUserId;
        this.disposables = new CompositeDisposable();
    }

    /**
     * Subscriptions are only kept while the container is not disposed.
     */
    public void addDisposable(Disposable disposable) {
        if (disposables != null && !disposables.isDisposed()) {
            disposables.add(disposable);
        }
    }

    
    @Override
    public void refresh() {
        // Clearing cancels any in-flight request, whose callback would never reset loading;
        // resetting it here keeps loadMore's guard from blocking the new request.
        disposables.clear();
        loading = false;
        page = 0;
        loadMore();
    }

    @Override
    public void loadMore() {
        if (loading) {
            return;
        }
        loading = true;
        // The page is incremented before the request, so callbacks see page 1 on the first load
        // after refresh.
        page++;
        Disposable d = ApiDataSource.INSTANCE.getLiveRecord(liveUserId)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new BaseSubscriber<BaseListResponse<LiveRecordBean>>() {

                    @Override
                    public void onFailure(String errorCode, String msgError) {
                        // A first-page failure shows the empty placeholder through
                        // showRecords(null). A later failure keeps existing rows, and setting
                        // hasMoreData to true still allows another load-more attempt.
                        loading = false;
                        hasMoreData = true;
                        if (view != null && page == 1) {
                            view.showRecords(null);
                        }
                    }

                    @Override
                    public void onSuccess(BaseListResponse<LiveRecordBean> s) {
                        loading = false;
                        if (view != null) {
                            List<LiveRecordBean> data = s.getData();
                            // A result of 999 or more records means more may follow
                            hasMoreData = data.size() >= 999;
                            if (page == 1) {
                                view.showRecords(data);
                            } else {
                                view.appendRecords(data);
                            }
                        }
                    }

                });
        addDisposable(d);
    }

    @Override
    public boolean hasMore() {
        return hasMoreData;
    }

    @Override
    public void detachView() {
        if (disposables != null && !disposables.isDisposed()) {
            // clear keeps the container usable, unlike dispose; nulling the view makes the
            // callbacks' null checks skip delivery.
            disposables.clear();
        }
        view = null;
    }
}
