/*
 * Fetches RecordBean pages for one record id from ApiDataSource and hands them to the view.
 * RxSchedulers.ioMain moves the work off the main thread and delivers results back on it. State
 * shared across calls: page holds the last requested page, loading blocks overlapping requests,
 * and moreAvailable answers hasMore. Each subscription goes into a CompositeDisposable so that
 * refresh can cancel pending requests and detachView can end them all.
 */
package com.fm.hy960.app.gongzuotai.allmoneydetail;

import com.fm.hy960.bean.BaseListResponse;
import com.fm.hy960.bean.RecordBean;
import com.fm.hy960.data.source.remote.ApiDataSource;

import java.util.List;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import net.ellazo.BaseSubscriber;
import rx.RxSchedulers;

public class AllMoneyDetailPresenterImpl implements AllMoneyDetailContract.AllMoneyDetailPresenter {


    /**
     * The last requested page number; 0 means nothing has been requested, so the first request
     * asks for page 1.
     */
    private int page = 0;

    /**
     * While a request is in flight, further loadNextPage calls are dropped, not queued.
     */
    private boolean loading = false;
    /**
     * Derived from the size of the last page received; stays false until the first success.
     */
    private boolean moreAvailable = false;


    private AllMoneyDetailContract.AllMoneyDetailView view;
    private CompositeDisposable disposables;

    private String recordId;

    public AllMoneyDetailPresenterImpl(AllMoneyDetailContract.AllMoneyDetailView view, String id) {
        this.view = view;
        this.recordId = id;
        disposables = new CompositeDisposable();
    }

    public void addDisposable(Disposable disposable) {
        // After detachView has disposed the composite, new subscriptions are not added to it.
        if (this.disposables != null && !this.disposables.isDisposed()) {
            this.disposables.add(disposable);
        }
    }

    @Override
    public void refresh() {
        // clear cancels pending requests but keeps the composite usable. loading is reset because
        // a cancelled request never reaches its callbacks to reset it.
        disposables.clear();
        loading = false;
        page = 0;
        loadNextPage();
    }


    @Override
    public void loadNextPage() {
        if (loading) {
            return;
        }
        loading = true;
        // Incremented before the request, so the callbacks see the page number this request asked
        // for.
        page++;
        addDisposable(
                ApiDataSource.INSTANCE.getAllMoneyDetail(Integer.valueOf(recordId), page)
                        .compose(RxSchedulers.ioMain())
                        .subscribeWith(new BaseSubscriber<BaseListResponse<RecordBean>>() {
                            @Override
                            public void onSuccess(BaseListResponse<RecordBean> baseListResponse) {
                                loading = false;
                                if (view != null) {
                                    List<RecordBean> list = baseListResponse.getData();
                                    // A full page is 20 items: 20 returned means another page is
                                    // expected, while 13 marks the last page.
                                    moreAvailable = list.size() >= 20;
                                    // Page 1 replaces the shown list and any later page is
                                    // appended to it.
                                    if (page == 1) {
                                        view.showRecords(list);
                                    } else {
                                        view.appendRecords(list);
                                    }
                                }
                            }

                            @Override
                            public void onFailure(String code, String msg) {
                                loading = false;
                                // Rolls the counter back so the next call retries the same page,
                                // and keeps hasMore true so load-more can trigger that retry.
                                page--;
                                moreAvailable = true;
                                // Only a failed first page reaches the view, as null, which the
                                // view shows as empty. A failed later page stays silent.
                                if (view != null && page == 0) {
                                    view.showRecords(null);
                                }
                            }
                        })
        );
    }

    @Override
    public void detachView() {
        // Once disposed, the composite cancels its requests, and addDisposable ignores any later
        // ones.
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
        view = null;
    }

    @Override
    public boolean hasMore() {
        return moreAvailable;
    }
}
