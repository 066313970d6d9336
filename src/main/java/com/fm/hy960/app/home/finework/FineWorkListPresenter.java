/*
 * Loads a tab's works one page at a time and hands each page to the view. Pages are numbered from
 * 1. refresh cancels pending requests and restarts at page 1, and loadNextPage increments page
 * before each request. The loading flag blocks overlapping requests, and hasMoreData, set from the
 * page size or on failure, drives the view's load-more footer.
 */
package com.fm.hy960.app.home.finework;

import com.fm.hy960.bean.BaseListResponse;
import com.fm.hy960.bean.TabBean;
import com.fm.hy960.bean.WorkBean;
import com.fm.hy960.data.source.remote.ApiDataSource;

import java.util.List;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import net.ellazo.BaseSubscriber;
import rx.RxSchedulers;

public class FineWorkListPresenter implements FineWorkContract.FineWorkPresenter {

    public FineWorkContract.FineWorkView view;
    public CompositeDisposable disposables;
    /**
     * Number of the last page requested; 0 means none yet.
     */
    public int page = 0;
    public TabBean tab;
    public boolean loading = false;
    public boolean hasMoreData = false;

    public FineWorkListPresenter(FineWorkContract.FineWorkView view) {
        this.view = view;
        disposables = new CompositeDisposable();
    }


    public void addDisposable(Disposable disposable) {
        if (disposables != null && !disposables.isDisposed()) {
            disposables.add(disposable);
        }
    }

    @Override
    public void refresh() {
        if (disposables != null) {
            // Clearing disposes any running request so its callback cannot deliver a stale page,
            // which is also why loading can be reset here.
            disposables.clear();
        }
        loading = false;
        page = 0;
        loadNextPage();
    }

    @Override
    public void loadNextPage() {
        // A call made while a page is in flight is ignored, so two pages are never requested at
        // once.
        if (tab == null || loading) {
            return;
        }

        loading = true;
        page++;
        addDisposable(ApiDataSource.INSTANCE.getWorkList(tab.getId(), page)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new BaseSubscriber<BaseListResponse<WorkBean>>() {

                    @Override
                    public void onSuccess(BaseListResponse<WorkBean> baseListResponse) {
                        if (view != null) {
                            List<WorkBean> list = baseListResponse.getData();

                            // A full page suggests more to come: 20 or more items sets this true,
                            // 19 or fewer sets it false.
                            hasMoreData = (list.size() >= 20);

                            // Page 1 replaces the list; any later page is appended.
                            if (page == 1) {
                                view.showRefreshedData(list);
                            } else {
                                view.showMoreData(list);
                            }
                        }

                        loading = false;
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        loading = false;
                        // Set true after a failure so load-more stays offered and the page can be
                        // tried again.
                        hasMoreData = true;
                        if (view != null && page == 1) {
                            view.showRefreshedData(null);
                        }
                        // Undoing the increment makes the next loadNextPage ask for the same page
                        // again; a failed page 3 leaves page at 2.
                        page--;
                    }
                }));
    }

    @Override
    public boolean hasMore() {
        return hasMoreData;
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public void setTab(TabBean tabBean) {
        tab = tabBean;
    }

    @Override
    public void detachView() {
        // Using clear rather than dispose keeps the container usable after detaching.
        if (disposables != null && !disposables.isDisposed()) {
            disposables.clear();
        }

        view = null;
    }
}
