/*
 * Loads the sub-categories of one tab from ApiDataSource and passes them to a SortsContract.View2.
 * Each loadSorts call adds its subscription to a CompositeDisposable. detachView cancels those
 * subscriptions and drops the view, after which late callbacks do nothing.
 */
package com.fm.hy960.app.home.sorts;

import com.fm.hy960.bean.BaseListResponse;
import com.fm.hy960.bean.TabBean;
import com.fm.hy960.bean.TabChildBean;
import com.fm.hy960.data.source.remote.ApiDataSource;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import net.ellazo.BaseSubscriber;

import rx.RxSchedulers;

public class SortsPresenter implements SortsContract.Presenter {

    private SortsContract.View2 view;
    private TabBean tab;
    private CompositeDisposable disposables;

    public SortsPresenter(SortsContract.View2 view, TabBean tab) {
        this.view = view;
        this.tab = tab;
        disposables = new CompositeDisposable();

    }

    public void addDisposable(Disposable disposable) {
        if (disposables != null && !disposables.isDisposed()) {
            disposables.add(disposable);
        }
    }

    @Override
    public void loadSorts() {
        addDisposable(ApiDataSource.INSTANCE.getChildSort(tab.getId())
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new BaseSubscriber<BaseListResponse<TabChildBean>>() {
                    @Override
                    public void onSuccess(BaseListResponse<TabChildBean> response) {
                        if (view != null) {
                            view.showSorts(response.getData());
                        }
                    }

                    @Override
                    public void onFailure(String errorCode, String msg) {
                        if (view != null) {
                            // A failure is reported as a null list, which both views treat like an
                            // empty result.
                            view.showSorts(null);
                        }
                    }
                })
        );
    }

    @Override
    public void detachView() {
        if (disposables != null && !disposables.isDisposed()) {
            // clear cancels pending requests but, unlike dispose, leaves the container able to
            // accept new ones.
            disposables.clear();
        }
        view = null;
    }
}
