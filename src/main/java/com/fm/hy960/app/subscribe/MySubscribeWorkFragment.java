/*
 * Shows a paged list of works in one of three modes, chosen by the "type" argument. Subscription
 * mode pages through the server's subscription works. Every other mode pages through the server's
 * order works, while TYPE_ORDER instead loads the play history JSON stored in preferences as one
 * unpaged list. Requests go into a CompositeDisposable that `onDestroy` clears, and one shared
 * `loading` flag stops loads from overlapping. Tapping an item opens a share dialog whose cancel
 * action removes that work's subscription and reloads the list through `subscribeChange`, which
 * also answers the "work_subscribe" bus event.
 */
package com.fm.hy960.app.subscribe;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.BusUtils;
import com.fm.hy960.R;
import com.fm.hy960.app.base.BaseHomeListFragment;
import com.fm.hy960.app.home.finework.FineWorkAdapter;
import com.fm.hy960.bean.BaseListResponse;
import com.fm.hy960.bean.BaseResponse;
import com.fm.hy960.bean.WorkBean;
import com.fm.hy960.data.source.local.PreferenceLocalDataSource;
import com.fm.hy960.data.source.remote.ApiDataSource;
import com.fm.hy960.widget.dialog.ShareDialog;
import com.umeng.socialize.bean.SHARE_MEDIA;

import net.ellazo.BaseSubscriber;

import io.reactivex.Flowable;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.CompositeDisposable;

import java.util.List;

import io.reactivex.functions.Function;

import rx.RxSchedulers;

import app.media4.ShareUtils;

public class MySubscribeWorkFragment extends BaseHomeListFragment implements FineWorkAdapter.OnItemClickListener {
    public static final String TYPE_KEY = "type";

    public static final int TYPE_DEFAULT = 1;

    public static final int TYPE_SUBSCRIPTION = 2;

    public static final int TYPE_ORDER = 3;

    public FineWorkAdapter adapter;

    /**
     * Taken from the arguments in `initView`; a fragment built by `newInstance()` has no arguments
     * and keeps TYPE_DEFAULT.
     */
    public int workType = TYPE_DEFAULT;

    /**
     * Zero means nothing has loaded yet; `loadMore` increments before requesting, so the first
     * request asks for page 1.
     */
    public int pageIndex = 0;

    /**
     * Shared by `loadMore` and `loadPlayHistory`; while it is true, either call returns without
     * issuing a request.
     */
    public boolean loading = false;

    public boolean hasMore = false;

    public ShareDialog shareDialog;

    public CompositeDisposable disposables;

    public MySubscribeWorkFragment() {
    }

    public static MySubscribeWorkFragment newInstance() {
        return new MySubscribeWorkFragment();
    }

    public static MySubscribeWorkFragment newOrderInstance() {
        MySubscribeWorkFragment fragment = new MySubscribeWorkFragment();
        Bundle args = new Bundle();
        args.putInt(TYPE_KEY, TYPE_ORDER);
        fragment.setArguments(args);
        return fragment;
    }

    public static MySubscribeWorkFragment newSubscriptionInstance() {
        MySubscribeWorkFragment fragment = new MySubscribeWorkFragment();
        Bundle args = new Bundle();
        args.putInt(TYPE_KEY, TYPE_SUBSCRIPTION);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initView() {
        BusUtils.register(this);
        // Must exist before any load, because `addDisposable` skips tracking while `disposables`
        // is null.
        disposables = new CompositeDisposable();
        if (getArguments() != null) {
            workType = getArguments().getInt(TYPE_KEY, TYPE_DEFAULT);
        }
        super.initView();
    }

    @Override
    public void onResumeLoaded() {
        super.onResumeLoaded();
        // In play-history mode the stored list is read again on each resume, so newly saved
        // entries appear.
        if (workType == TYPE_ORDER) {
            loadPlayHistory();
        }
    }

    @Override
    public RecyclerView.Adapter createAdapter() {
        if (workType == TYPE_ORDER) {
            adapter = new FineWorkAdapter(false, true);
            // Play-history mode never pages, and `canLoadMore` returns this flag, so it stays
            // false.
            hasMore = false;
        } else {
            adapter = new FineWorkAdapter(true, true);
        }
        adapter.setListener(this);
        return adapter;
    }

    @Override
    public boolean canLoadMore() {
        return hasMore;
    }

    @Override
    public void loadMore() {
        if (loading) {
            return;
        }
        loading = true;
        pageIndex++;
        // Subscription mode requests subscription works and every other type requests order works,
        // each for the page number just incremented.
        addDisposable((workType != TYPE_SUBSCRIPTION ? ApiDataSource.INSTANCE.getMyOrderWorks(pageIndex) : ApiDataSource.INSTANCE.getMySubscriptionWorks(pageIndex))
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new BaseSubscriber<BaseListResponse<WorkBean>>() {
                    @Override
                    public void onSuccess(BaseListResponse<WorkBean> response) {
                        loading = false;
                        // `loading` is reset before this check so a detached fragment does not
                        // stay locked out of later loads.
                        if (isDetached()) {
                            return;
                        }
                        stopRefreshing();
                        List<WorkBean> list = response.getData();
                        // A full page is 20 items: 20 results keep paging open, while 13 results
                        // mark the end.
                        hasMore = list.size() >= 20;
                        adapter.setHasMore(hasMore);
                        // Page 1 replaces the adapter contents and toggles the empty view, and
                        // later pages append to the rows already shown.
                        if (pageIndex == 1) {
                            showEmptyView(list.size() == 0);
                            adapter.setData(list);
                        } else {
                            adapter.addData(list);
                        }
                    }

                    @Override
                    public void onFailure(String error, String message) {
                        loading = false;
                        // Any failure stops paging. A failed page 1 clears the adapter and shows
                        // the empty view; a later page keeps its rows and only redraws the footer.
                        hasMore = false;
                        if (isDetached()) {
                            return;
                        }
                        stopRefreshing();
                        adapter.setHasMore(hasMore);
                        if (pageIndex == 1) {
                            showEmptyView(true);
                            adapter.setData(null);
                        } else {
                            adapter.addData(null);
                        }
                    }
                }));
    }

    @Override
    public void loadData() {
        reload();
    }

    @Override
    public void reload() {
        // Play-history mode rereads preferences; other modes reset to page 0 so the next
        // `loadMore` fetches page 1.
        if (workType == TYPE_ORDER) {
            loadPlayHistory();
        } else {
            pageIndex = 0;
            loadMore();
        }
    }

    @Override
    public void onDestroy() {
        BusUtils.unregister(this);
        // `clear()` disposes pending requests so their callbacks stop, yet leaves the composite
        // usable.
        if (disposables != null && !disposables.isDisposed()) {
            disposables.clear();
        }
        super.onDestroy();
    }

    /**
     * Runs on the main thread for the "work_subscribe" tag; only subscription-mode instances
     * reload, and other modes ignore it.
     */
    @BusUtils.Bus(tag = "work_subscribe", threadMode = BusUtils.ThreadMode.MAIN)
    public void subscribeChange() {
        if (workType == TYPE_SUBSCRIPTION) {
            reload();
        }
    }

    public final void loadPlayHistory() {
        if (loading) {
            return;
        }
        loading = true;
        // `Flowable.just` reads the stored string on the calling thread; only the JSON parsing
        // runs on the io scheduler, and results arrive on the main thread.
        addDisposable(Flowable.just(PreferenceLocalDataSource.INSTANCE.getKeyPlayHistory())
                .map(new Function<String, List<WorkBean>>() {
                    @Override
                    public List<WorkBean> apply(String json) throws Exception {
                        // If parsing throws or returns null, RxJava routes the failure to
                        // `onError`, which clears the list and shows the empty view.
                        return JSON.parseArray(json, WorkBean.class);
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new io.reactivex.subscribers.DisposableSubscriber<List<WorkBean>>() {
                    @Override
                    public void onNext(List<WorkBean> list) {
                        loading = false;
                        if (isDetached()) {
                            return;
                        }
                        stopRefreshing();
                        if (list.size() > 0) {
                            showEmptyView(false);
                        } else {
                            showEmptyView(true);
                        }
                        adapter.setData(list);
                    }

                    @Override
                    public void onError(Throwable t) {
                        loading = false;
                        if (isDetached()) {
                            return;
                        }
                        stopRefreshing();
                        adapter.setData(null);
                        showEmptyView(true);
                    }

                    @Override
                    public void onComplete() {
                        loading = false;
                    }
                }));
    }

    /**
     * Subscription mode opens the subscribe variant of the dialog and other modes the cancel
     * variant, but in both the cancel action removes the subscription.
     */
    @Override
    public void onItemClick(WorkBean work) {
        if (workType == TYPE_SUBSCRIPTION) {
            shareDialog = ShareDialog.newSubscribeInstance();
        } else {
            shareDialog = ShareDialog.newCancelInstance();
        }
        shareDialog.setListener(new ShareDialog.OnShareActionListener() {
            @Override
            public void onShare(SHARE_MEDIA media) {
                if (work != null) {
                    // Shares the work under the "proCollection" type, passing an empty string as
                    // the image when the work has none.
                    ShareUtils.shareContent(getActivity(), media, "proCollection", work.getId(),
                            work.getName(), "", work.getDescription(),
                            work.getImage() != null ? work.getImage().getImage() : "");
                }
            }

            @Override
            public void onRightAction() {

            }

            @Override
            public void onCancel() {
                removeSubscription(work);
            }
        });
        shareDialog.show(getChildFragmentManager(), "share");
    }

    /**
     * Expects a non-null work; on success it calls `subscribeChange`, so only a subscription-mode
     * fragment reloads its own list.
     */
    public final void removeSubscription(WorkBean work) {
        addDisposable(ApiDataSource.INSTANCE.removeSubscriptionWork(work.getId())
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new BaseSubscriber<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        if (isDetached()) {
                            return;
                        }
                        subscribeChange();
                        showToastResource(R.string.work_subscribe_remove_success);
                    }

                    @Override
                    public void onFailure(String error, String message) {
                        if (isDetached()) {
                            return;
                        }
                        showToast(message);
                    }
                }));
    }

    public void addDisposable(Disposable disposable) {
        // If the composite is missing or disposed, the request still runs but is not cancelled in
        // `onDestroy`.
        if (disposables != null && !disposables.isDisposed()) {
            disposables.add(disposable);
        }
    }
}
