/*
 * Pages the anchor withdraw list from ApiDataSource, one page per loadMore call. It tracks the
 * page number, an in-flight flag and whether another page may follow. refresh drops pending
 * requests and restarts at page 1, while loadMore ignores calls made during a running request. A
 * failure rolls the page number back, and detachView disposes all subscriptions and drops the
 * view.
 */
package com.fm.hy960.app.gongzuotai.allmoney;

import com.fm.hy960.bean.BaseListResponse;
import com.fm.hy960.bean.JieSuanDanBean;
import com.fm.hy960.data.source.remote.ApiDataSource;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import net.ellazo.BaseSubscriber;

import rx.RxSchedulers;

import java.util.List;

public class AllMoneyPresenter implements AllMoneyContract.Presenter {
    public AllMoneyContract.View2 view;
    public CompositeDisposable disposables;

    /**
     * Holds the last requested page and is pre-incremented before each request, so the first
     * request after refresh asks for page 1.
     */
    public int pageNo = 0;
    /**
     * Set when a request starts and cleared in either callback.
     */
    public boolean loading = false;
    public boolean hasMoreData = false;

    public AllMoneyPresenter(AllMoneyContract.View2 view) {
        this.view = view;
        disposables = new CompositeDisposable();
    }

    public void addDisposable(Disposable disposable) {
        // Subscriptions are added only while the composite is live, that is, until detachView
        // disposes it.
        if (disposables != null && !disposables.isDisposed()) {
            disposables.add(disposable);
        }
    }

    @Override
    public void refresh() {
        // A refresh replaces any request still in flight.
        if (disposables != null) {
            // clear cancels the held requests but keeps the composite usable for the request
            // loadMore is about to add; dispose would not.
            disposables.clear();
        }
        // The cleared request will not call back, so the flag is reset here or loadMore would
        // return early.
        loading = false;
        pageNo = 0;
        loadMore();
    }

    @Override
    public void loadMore() {
        if (loading) {
            return;
        }
        loading = true;
        // After refresh, pageNo goes from 0 to 1 before the call.
        addDisposable(ApiDataSource.INSTANCE.getAnchorWithdrawList(++pageNo).compose(RxSchedulers.applySchedulers())
                .subscribeWith(new BaseSubscriber<BaseListResponse<JieSuanDanBean>>() {
                    @Override
                    public void onFailure(String message, String errno) {
                        loading = false;
                        // Rolling back lets the next loadMore retry the same page: a failed page 3
                        // leaves pageNo at 2. hasMoreData stays true so the activity's load-more
                        // guard allows that retry.
                        pageNo--;
                        hasMoreData = true;
                        // pageNo is 0 here only when page 1 failed; showData(null) then stops the
                        // refresh header and shows the empty view. Failures on later pages are not
                        // reported to the view.
                        if (view != null && pageNo == 0) {
                            view.showData(null);
                        }
                    }

                    @Override
                    public void onSuccess(BaseListResponse<JieSuanDanBean> listBaseResponse) {
                        loading = false;
                        if (view != null) {
                            List<JieSuanDanBean> data = listBaseResponse.getData();
                            // A page of at least 20 records counts as possibly having a successor;
                            // for example, 20 gives true and 19 gives false.
                            hasMoreData = data.size() >= 20;
                            if (pageNo == 1) {
                                //第一页时
                                view.showData(data);
                            } else {
                                view.showMoreData(data);
                            }
                        }

                    }
                }));
    }

    @Override
    public void detachView() {
        if (disposables != null && !disposables.isDisposed()) {
            // dispose cancels any request in flight, and the null view makes any callback that
            // still runs skip the view.
            disposables.dispose();
        }
        view = null;
    }

    @Override
    public boolean hasMore() {
        return hasMoreData;
    }
}
