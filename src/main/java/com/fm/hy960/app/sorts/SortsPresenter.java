/*
 * Fetches every sort tab from the remote ApiDataSource and passes the result to the attached view.
 * The subscription for each request goes into one CompositeDisposable. detachView clears it and
 * drops the view reference, so a success that arrives after detach is not delivered.
 */
package com.fm.hy960.app.sorts;

import com.fm.hy960.bean.BaseResponse;
import com.fm.hy960.bean.TabAllBean;
import com.fm.hy960.data.source.remote.ApiDataSource;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import net.ellazo.BaseSubscriber;

import rx.RxSchedulers;

public class SortsPresenter implements SortsContract.Presenter {
    public SortsContract.View2 view;
    public CompositeDisposable disposables;

    public SortsPresenter(SortsContract.View2 view) {
        this.view = view;
        disposables = new CompositeDisposable();
    }

    @Override
    public void loadSorts() {
        // Schedulers are applied through RxSchedulers.applySchedulers before subscribing; the
        // returned subscriber is tracked so detachView can cancel the request.
        addDisposable(ApiDataSource.INSTANCE.loadAllSorts().compose(RxSchedulers.applySchedulers()).subscribeWith(new BaseSubscriber<BaseResponse<TabAllBean>>() {
            @Override
            public void onSuccess(BaseResponse<TabAllBean> response) {
                if (view != null) {
                    view.onSortsLoaded(response.getData());
                }
            }

            @Override
            public void onFailure(String code, String message) {
                view.showError(message);
            }
        }));
    }

    public void addDisposable(Disposable disposable) {
        // Once the composite is disposed, new subscriptions are no longer tracked.
        if (disposables != null && !disposables.isDisposed()) {
            disposables.add(disposable);
        }
    }

    @Override
    public void detachView() {
        if (disposables != null && !disposables.isDisposed()) {
            // clear rather than dispose, so the composite stays usable and addDisposable still
            // accepts later requests.
            disposables.clear();
        }
        view = null;
    }
}
