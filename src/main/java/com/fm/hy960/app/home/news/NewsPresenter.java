/*
 * Loads one tab's articles from the remote API page by page and passes them to the view. Page 1
 * goes through onNewsLoaded together with banners, and later pages go through onMoreNewsLoaded.
 * The loading flag lets only one request run at a time, page holds the last requested page, and
 * hasMore is inferred from page size. A timer starts after the first page that carries banners and
 * ticks the view every 3 seconds. detachView stops the timer, drops pending requests and nulls the
 * view, and every callback checks for that null.
 */
package com.fm.hy960.app.home.news;

import com.fm.hy960.bean.BannerBean;
import com.fm.hy960.bean.BaseResponse;
import com.fm.hy960.bean.HomeNewsBean;
import com.fm.hy960.bean.NewsBean;
import com.fm.hy960.bean.TabBean;
import com.fm.hy960.data.source.remote.ApiDataSource;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import net.ellazo.BaseSubscriber;
import rx.RxSchedulers;

public class NewsPresenter implements NewsContract.Presenter {

    public NewsContract.View2 view;

    public CompositeDisposable disposables;

    public int page = 0;
    public TabBean tab;
    public boolean loading = false;
    public boolean hasMore = false;

    public NewsPresenter(NewsContract.View2 view, TabBean tab) {
        this.view = view;
        this.tab = tab;
        disposables = new CompositeDisposable();
    }

    public Timer timer;
    /**
     * At most one timer is ever started. Its first tick comes after 3000 ms and then every 3000
     * ms, on the timer's own thread rather than the main thread.
     */
    public final void scheduleBannerTick() {
        if (timer != null) {
            return;
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (view != null) {
                    view.onBannerTick();
                }
            }
        }, 3000, 3000);
    }

    public void addDisposable(Disposable d) {
        // Requests are tracked only while the container is usable, so that refresh and detachView
        // can cancel them.
        if (disposables != null && !disposables.isDisposed()) {
            disposables.add(d);
        }
    }

    @Override
    public boolean hasMore() {
        return hasMore;
    }

    @Override
    public void refresh() {
        if (disposables != null) {
            // Clearing disposes the request in flight, so its late response is never delivered.
            // Unlike dispose, clear leaves the container usable for the next request.
            disposables.clear();
        }
        // loading is reset because the cleared request will never run its callback to reset it.
        loading = false;
        page = 0;
        loadNextPage();
    }

    @Override
    public void loadNextPage() {
        // With no tab, nothing is requested and the view receives no callback.
        if (tab == null) {
            return;
        }

        if (loading) {
            return;
        }
        loading = true;

        // page is raised before the request, so the callbacks compare it with 1 to tell a first
        // load from a later page.
        page++;

        addDisposable(ApiDataSource.INSTANCE.getArticleList(tab.getId(), page)
            .compose(RxSchedulers.applySchedulers())
            .subscribeWith(new BaseSubscriber<BaseResponse<HomeNewsBean>>() {
                @Override
                public void onFailure(String s, String s2) {
                    if (view != null) {
                        // A failed first page is reported as an empty first load; a failed later
                        // page keeps the shown articles.
                        if (page == 1) {
                            view.onNewsLoaded(null, null);
                        } else {
                            view.onMoreNewsLoaded(null);
                        }
                    }
                    loading = false;
                    // Going back one page makes the next loadNextPage ask for the same page again.
                    // hasMore stays true, so load-more keeps offering that retry.
                    page--;
                    hasMore = true;
                }

                @Override
                public void onSuccess(BaseResponse<HomeNewsBean> homeNewsBeanBaseResponse) {
                    if (view != null) {
                        HomeNewsBean data = homeNewsBeanBaseResponse.getData();
                        if (data != null) {
                            List<NewsBean> news = data.getList();
                            List<BannerBean> banners = data.getBanner();
                            // A full page of at least 20 items means more may follow. 20 items
                            // give true, 12 give false, and a null list gives false.
                            hasMore = news != null && news.size() >= 20;
                            if (page == 1) {
                                view.onNewsLoaded(news, banners);
                                if (banners != null && banners.size() > 0) {
                                    // The timer starts only for a first page that has banners, and
                                    // a later refresh does not start a second one.
                                    scheduleBannerTick();
                                }
                            } else {
                                view.onMoreNewsLoaded(news);
                            }
                        } else {
                            if (page == 1) {
                                view.onNewsLoaded(null, null);
                            } else {
                                // An empty response on a later page keeps load-more available so
                                // that the page can be requested again.
                                hasMore = true;
                                view.onMoreNewsLoaded(null);
                            }
                        }
                    }
                    // loading is reset whether or not a view is attached, so paging can continue
                    // once a view is present.
                    loading = false;
                }
            })
        );
    }

    @Override
    public void detachView() {

        // cancel stops further ticks, and purge drops the cancelled task from the timer's queue.
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }

        if (disposables != null && !disposables.isDisposed()) {
            disposables.clear();
        }
        view = null;
    }
}
