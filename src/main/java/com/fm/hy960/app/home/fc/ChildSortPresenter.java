/*
 * Fetches the sub-tabs of one tab and turns each into a page fragment for the view. loadData
 * subscribes through RxSchedulers and registers the subscription in disposables. The success
 * callback builds the fragment list and hands it to view.setFragments. detachView cancels pending
 * work and drops the view.
 */
package com.fm.hy960.app.home.fc;

import cn.ixtatia.base.ui.base.BaseFragment;

import com.fm.hy960.bean.BaseListResponse;
import com.fm.hy960.bean.TabBean;
import com.fm.hy960.data.source.remote.ApiDataSource;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import net.ellazo.BaseSubscriber;
import rx.RxSchedulers;

public class ChildSortPresenter implements FcContract.Presenter {

    public TabBean tab;
    public FcContract.View2 view;
    /**
     * Holds every request subscription so detachView can cancel them together.
     */
    public CompositeDisposable disposables;

    public ChildSortPresenter(FcContract.View2 view, TabBean tab) {
        this.view = view;
        this.tab = tab;

        disposables = new CompositeDisposable();
    }

    public void addDisposable(Disposable disposable) {
        // Adds only while the container is live; a subscription passed in after it is disposed is
        // not tracked.
        if (disposables != null && !disposables.isDisposed()) {
            disposables.add(disposable);
        }
    }

    @Override
    public void loadData() {
        // Without a tab there is no id to request, so nothing is loaded and the view is not
        // updated.
        if (tab == null) {
            return;
        }
        addDisposable(ApiDataSource.INSTANCE.getFcChildSort(tab.getId())
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new BaseSubscriber<BaseListResponse<TabBean>>() {

                    @Override
                    public void onSuccess(BaseListResponse<TabBean> baseListResponse) {
                        List<BaseFragment> list = new ArrayList<>();

                        // A null response still reaches setFragments below, as an empty list.
                        if (baseListResponse != null) {
                            for (TabBean tabBean : baseListResponse.getData()) {
                                // Type decides the page kind: "article" gets a news fragment,
                                // "program" a work fragment, and any other type, null included, a
                                // generic list fragment. Fragments keep the response order.
                                if ("article".equals(tabBean.getType())) {
                                    list.add(FcNewsFragment.newInstance(tabBean));
                                } else if ("program".equals(tabBean.getType())) {
                                    list.add(FcWorkFragment.newInstance(tabBean));
                                } else {
                                    list.add(FcListFragment.newInstance(tabBean));
                                }
                            }
                        }

                        // The view is null after detachView, so a late response is dropped here.
                        if (view != null) {
                            view.setFragments(list);
                        }
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        view.showError(msg);
                    }
                }));
    }

    @Override
    public void detachView() {
        if (disposables != null && !disposables.isDisposed()) {
            disposables.clear();
        }

        view = null;
    }
}
