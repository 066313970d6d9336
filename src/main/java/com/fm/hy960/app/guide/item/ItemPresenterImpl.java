/*
 * Loads a guide's items one page at a time. loadNextPage increments page before requesting, so the
 * first call fetches page 1, and the loading flag drops calls while a request is in flight.
 * Success sets hasMore and passes the items to the view. Failure steps page back so the next call
 * asks for the same page again. detachView cancels pending requests and drops the view.
 */
package com.fm.hy960.app.guide.item;

import com.fm.hy960.bean.BaseListResponse;
import com.fm.hy960.bean.GuideItemBean;
import com.fm.hy960.data.source.remote.ApiDataSource;

import java.util.List;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import net.ellazo.BaseSubscriber;
import rx.RxSchedulers;

public class ItemPresenterImpl implements ItemContract.ItemPresenter {

    private ItemContract.ItemView view;
    private CompositeDisposable disposables;

    private long guideId;
    /**
     * The last page requested, and 0 before any request.
     */
    private int page = 0;
    private boolean loading = false;
    /**
     * Stays false until a page succeeds, so the fragment's canLoadMore reports no more before
     * then.
     */
    private boolean hasMore = false;

    public ItemPresenterImpl(ItemContract.ItemView view, long guideId) {
        this.view = view;
        this.guideId = guideId;
        this.disposables = new CompositeDisposable();
    }

    /**
     * detachView uses clear, not dispose, so the container keeps accepting new subscriptions
     * afterwards.
     */
    private void addDisposable(Disposable disposable) {
        if (disposables != null && !disposables.isDisposed()) {
            disposables.add(disposable);
        }
    }

    @Override
    public void loadNextPage() {
        // An id of 0 means the fragment had no guide argument.
        if (guideId == 0 || loading) {
            return;
        }
        loading = true;
        page++;

        addDisposable(ApiDataSource.INSTANCE.getGuideItemList(guideId, page)
                .compose(RxSchedulers.mainThread())
                .subscribeWith(new BaseSubscriber<BaseListResponse<GuideItemBean>>() {
                    @Override
                    public void onSuccess(BaseListResponse<GuideItemBean> data) {
                        // loading is reset even when the view is gone, so the presenter is not
                        // left stuck.
                        loading = false;
                        if (view != null) {
                            // Example: a page of 20 items sets hasMore to true, and a page of 7
                            // sets it to false.
                            List<GuideItemBean> items = data.getData();
                            // a full page means more items may follow
                            hasMore = items.size() >= 20;
                            view.addItems(items);
                        }
                    }

                    @Override
                    public void onFailure(String code, String message) {
                        // A failure leaves hasMore at its previous value and rolls back the page.
                        loading = false;
                        page--;
                    }
                }));
    }

    @Override
    public void detachView() {
        if (disposables != null && !disposables.isDisposed()) {
            // clear cancels the tracked requests but leaves the container usable.
            disposables.clear();
        }
        view = null;
    }

    @Override
    public boolean hasMore() {
        return hasMore;
    }
}
