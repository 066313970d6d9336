/*
 * Fetches a user's followers through ApiDataSource and routes the results to the view. The first
 * request after a refresh goes to showFans and later ones go to showMoreFans. page counts requests
 * since the last refresh, loading blocks overlapping requests, and hasMoreData comes from the size
 * of each batch. All requests live in one CompositeDisposable, which refresh clears and detachView
 * disposes. After detachView, view is null and the callbacks skip it.
 */
package com.fm.hy960.app.fanslist;

import com.fm.hy960.bean.BaseListResponse;
import com.fm.hy960.bean.BaseUserInfoBean;
import com.fm.hy960.data.source.remote.ApiDataSource;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.List;

import net.ellazo.BaseSubscriber;

import rx.RxSchedulers;

public class FansListPresenter implements FansListContract.Presenter {


    public FansListContract.View view;
    public CompositeDisposable disposables;
    /**
     * Incremented before each request, so the first request after a refresh runs with page equal
     * to 1.
     */
    public int page = 0;
    public boolean loading = false;
    /**
     * Read by the activity through hasMore. It is false until the first result arrives.
     */
    public boolean hasMoreData = false;

    public FansListPresenter(FansListContract.View view) {
        this.view = view;
        disposables = new CompositeDisposable();
    }

    public void addDisposable(Disposable disposable) {
        if (disposables != null && !disposables.isDisposed()) {
            disposables.add(disposable);
        }
    }


    @Override
    public void loadFans(int id) {

        if (loading) {
            return;
        }
        loading = true;
        // A failure does not reset page, so page is still 1 in the failure callback when the first
        // request fails.
        page++;
        addDisposable(ApiDataSource.INSTANCE
                .getFansList(id)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new BaseSubscriber<BaseListResponse<BaseUserInfoBean>>() {

                    @Override
                    public void onFailure(String message, String code) {
                        loading = false;
                        // After a failure, more data is assumed so load-more can retry. On the
                        // first page the view is shown empty.
                        hasMoreData = true;
                        if (view != null && page == 1) {
                            view.showFans(null);
                        }
                    }

                    @Override
                    public void onSuccess(BaseListResponse<BaseUserInfoBean> baseListResponse) {
                        loading = false;
                        if (view != null) {
                            List<BaseUserInfoBean> data = baseListResponse.getData();
                            if (page == 1) {
                                view.showFans(data);
                            } else {
                                view.showMoreFans(data);
                            }
                            // A batch of 999 or more entries sets this to true and a shorter one
                            // sets it to false. For example, 20 entries gives false.
                            hasMoreData = data.size() >= 999;
                        }
                    }
                }));
    }



    @Override
    public boolean hasMore() {
        return hasMoreData;
    }

    @Override
    public void detachView() {
        // dispose() is final, so addDisposable stops adding once the view is detached.
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
        view = null;
    }

    @Override
    public void refresh(int id) {
        // clear() cancels a request still in flight without disposing the container. loading can
        // then be reset and a fresh first page requested right away.
        disposables.clear();
        loading = false;
        page = 0;
        loadFans(id);
    }
}
