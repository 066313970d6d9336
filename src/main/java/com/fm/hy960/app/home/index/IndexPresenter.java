/*
 * Loads the home index feed page by page and turns each page into a mixed list of rows for the
 * view. refresh resets to page 0 and calls loadData. loadData bumps the page, requests it, and on
 * the main thread replaces the view's items for page 1 or appends them for later pages. The page,
 * loading and hasMore fields are shared between the request path and its callbacks. The loading
 * flag keeps a second request from starting while one is in flight.
 */
package com.fm.hy960.app.home.index;

import android.text.TextUtils;

import com.fm.hy960.bean.BaseResponse;
import com.fm.hy960.bean.IndexAdBean;
import com.fm.hy960.bean.IndexAdImageBean;
import com.fm.hy960.bean.IndexAdImageThreeBean;
import com.fm.hy960.bean.IndexAdNewsBean;
import com.fm.hy960.bean.IndexBannerBean;
import com.fm.hy960.bean.IndexBean;
import com.fm.hy960.bean.IndexItemBean;
import com.fm.hy960.data.source.remote.ApiDataSource;

import net.ellazo.BaseSubscriber;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import rx.RxSchedulers;

import java.util.ArrayList;
import java.util.List;

public class IndexPresenter implements IndexContract.Presenter {

    public IndexContract.IndexView view;
    public int page = 0;
    public boolean loading = false;
    public boolean hasMore = false;
    public CompositeDisposable disposables;

    public IndexPresenter(IndexContract.IndexView view) {
        this.view = view;
        disposables = new CompositeDisposable();
    }

    /**
     * Once detachView has set the container to null, a new subscription is not kept, so it can no
     * longer be cancelled through this presenter.
     */
    public void addDisposable(Disposable disposable) {
        if (disposables != null && !disposables.isDisposed()) {
            disposables.add(disposable);
        }
    }

    @Override
    public void refresh() {
        // Clearing disposes the in-flight request, so its callbacks never reset loading. That is
        // why loading is forced false here; otherwise loadData would return at once.
        page = 0;
        if (disposables != null) {
            disposables.clear();
        }
        loading = false;
        loadData();
    }

    @Override
    public void loadData() {
        if (loading) {
            return;
        }
        loading = true;
        page ++;
        addDisposable(ApiDataSource.INSTANCE.getIndex(page)
                .compose(RxSchedulers.ioToMain())
                .subscribeWith(new BaseSubscriber<BaseResponse<IndexBean>>() {
                    @Override
                    public void onFailure(String code, String message) {
                        // A failure on page 1 replaces the list with null, and a later page appends
                        // nothing. Both still report more pages, and the page is rolled back.
                        if (view != null) {
                            if (page == 1) {
                                view.replaceItems(null, true);
                            } else {
                                view.appendItems(new ArrayList<>(), true);
                            }
                        }
                        page --;
                        loading = false;
                    }

                    @Override
                    public void onSuccess(BaseResponse<IndexBean> response) {
                        if (view != null) {
                            List<Object> list = new ArrayList<>();
                            if (response.getData() != null) {
                                List<IndexItemBean> items = response.getData().getList();
                                // A full page of 20 items means more may follow: 20 items give
                                // hasMore true, while 19 items or a null list give false.
                                hasMore = items != null && items.size() >= 20;
                                if (items != null) {
                                    for (IndexItemBean item : items) {
                                        // An item with an empty origin is an ad, wrapped by its
                                        // show type: 1 gives a single-image row, 2 a three-image
                                        // row and 3 a news-style row. Any other show type adds
                                        // nothing.
                                        if (TextUtils.isEmpty(item.getOrigin())) {
                                            IndexAdBean ad = item.getAd();  //广告信息
                                            if (ad.getShowType() == 1) {
                                                list.add(new IndexAdImageBean(ad));
                                            } else if (ad.getShowType() == 2) {
                                                list.add(new IndexAdImageThreeBean(ad));
                                            } else if (ad.getShowType() == 3) {
                                                list.add(new IndexAdNewsBean(ad));
                                            }
                                        } else if ("spot".equals(item.getOrigin())) {
                                            list.add(item.getSpot());
                                        } else if ("article".equals(item.getOrigin())) {
                                            list.add(item.getArticle());
                                        } else if ("proCollection".equals(item.getOrigin())){
                                            list.add(item.getProCollection());
                                        }
                                    }
                                }
                                // The banner row goes first, at index 0, and only on page 1 when
                                // the banner list is non-empty.
                                if (page == 1) {
                                    if (response.getData().getBanner() != null
                                            && response.getData().getBanner().size() > 0) {
                                        list.add(0, new IndexBannerBean(response.getData().getBanner()));
                                    }
                                    view.replaceItems(list, hasMore);
                                } else {
                                    view.appendItems(list, hasMore);
                                }
                            } else {
                                // With no data at all, the view gets an append of null with no
                                // more pages, even on page 1.
                                view.appendItems(null, false);
                            }
                        }
                        loading = false;
                    }
                }));
    }

    @Override
    public void detachView() {
        // The container is set to null after clearing, so addDisposable ignores anything started
        // later. The view is then dropped, so callbacks skip view updates but still reset loading.
        if (disposables != null && !disposables.isDisposed()) {
            disposables.clear();
            disposables = null;
        }
        view = null;
    }

}
