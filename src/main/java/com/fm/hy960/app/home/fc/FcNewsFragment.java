/*
 * Shows a paged list of news articles for one tab on top of BaseHomeListFragment, overriding its
 * createAdapter, reload and loadMore hooks and using its pullRefreshLayout, showEmptyView and
 * stopRefreshing. Articles come from the same getFcList endpoint as the other tab lists. Page 1
 * replaces the adapter data, later pages append, and a page of 20 items keeps hasMore true.
 */
package com.fm.hy960.app.home.fc;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.fm.hy960.app.base.BaseHomeListFragment;
import com.fm.hy960.app.home.news.NewsAdapter;
import com.fm.hy960.bean.BaseResponse;
import com.fm.hy960.bean.FcListBean;
import com.fm.hy960.bean.NewsBean;
import com.fm.hy960.bean.TabBean;
import com.fm.hy960.data.source.remote.ApiDataSource;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import net.ellazo.BaseSubscriber;
import rx.RxSchedulers;

import java.util.ArrayList;
import java.util.List;

public class FcNewsFragment extends BaseHomeListFragment {

    public NewsAdapter adapter;
    public int page = 0;
    public boolean loading = false;
    public boolean hasMore = false;
    public CompositeDisposable disposables;
    public TabBean tabBean;


    public static FcNewsFragment newInstance(TabBean tabBean) {
        FcNewsFragment fragment = new FcNewsFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("tab_info", tabBean);
        fragment.setArguments(bundle);
        fragment.setTitle(tabBean.getName());
        return fragment;
    }

    @Override
    public RecyclerView.Adapter createAdapter() {
        // The field keeps the adapter so that the request callbacks can fill it.
        adapter = new NewsAdapter(true, false);
        return adapter;
    }

    @Override
    public void initView() {
        // Without a tab argument, tabBean stays null and loadNextPage then requests nothing.
        disposables = new CompositeDisposable();
        if (getArguments() != null && getArguments().containsKey("tab_info")) {
            tabBean = (TabBean) getArguments().getSerializable("tab_info");
        }
        super.initView();
    }

    @Override
    public void loadData() {
        // While pull-to-refresh is enabled, the call is posted to the layout's message queue.
        // Otherwise reload reloads directly.
        if (pullRefreshLayout != null && pullRefreshLayout.isEnabled()) {
            pullRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    pullRefreshLayout.autoRefresh();
                }
            });
        } else {
            reload();
        }
    }

    @Override
    public void reload() {
        // Hides the empty view, then clears every pending request rather than only the last one,
        // so no older page lands in the new list.
        showEmptyView(false);
        if (disposables != null) {
            disposables.clear();
        }
        loading = false;
        page = 0;
        loadNextPage();
    }

    @Override
    public void loadMore() {
        loadNextPage();
    }

    @Override
    public void onDestroy() {
        if (disposables != null && !disposables.isDisposed()) {
            disposables.clear();
        }
        super.onDestroy();
    }

    public void addDisposable(Disposable d) {
        if (disposables != null && !disposables.isDisposed()) {
            disposables.add(d);
        }
    }

    public void loadNextPage() {
        if (tabBean == null) {
            return;
        }
        // Drops calls while a request is in flight; the page number advances only after both
        // checks pass.
        if (loading) {
            return;
        }
        loading = true;
        page++;
        addDisposable(ApiDataSource.INSTANCE
                .getFcList(tabBean.getId(), page)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new BaseSubscriber<BaseResponse<FcListBean>>() {

                    @Override
                    public void onFailure(String code, String msg) {
                        // A failed first page empties the list. In every case page steps back so
                        // the same page is retried, and hasMore stays true so the adapter offers
                        // another load.
                        if (!isDetached() && page == 1) {
                            adapter.setData(null);
                        }
                        page--;
                        loading = false;
                        hasMore = true;
                        adapter.setHasMore(hasMore);
                        stopRefreshing();
                    }

                    @Override
                    public void onSuccess(BaseResponse<FcListBean> response) {

                        if (!isDetached()) {
                            if (response == null || response.getData() == null) {
                                // With no data, page 1 clears the list, while a later page appends
                                // nothing and keeps load-more open.
                                if (page == 1) {
                                    adapter.setData(null);
                                } else {
                                    hasMore = true;
                                    adapter.addData(null);
                                }
                            } else {
                                List<NewsBean> resultList = response.getData().getArticle();
                                if (resultList == null) {
                                    resultList = new ArrayList<>();
                                }
                                // 满一页（20 条）时认为还有更多数据
                                hasMore = resultList.size() >= 20;
                                if (page == 1) {
                                    adapter.setData(resultList);
                                } else {
                                    adapter.addData(resultList);
                                }
                            }

                        }
                        // These run even when the fragment is detached, so the spinner stops and
                        // loading is released for the next call.
                        adapter.setHasMore(hasMore);
                        stopRefreshing();
                        loading = false;
                    }
                }));
    }
}
