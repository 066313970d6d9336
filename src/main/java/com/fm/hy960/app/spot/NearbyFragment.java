/*
 * Lists the spots near one spot as pages filled into a NearbyAdapter, which handles the row taps
 * itself. The spot id comes from the arguments set by newInstance, and no request is made while it
 * is 0. loadData calls refresh, which resets the page counter and calls loadPage, and the
 * adapter's load-more callback also calls loadPage. The page and loading fields link each request
 * to its callbacks. Every request is added to a composite that onDestroy clears.
 */
package com.fm.hy960.app.spot;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import cn.ixtatia.base.ui.base.BaseFragment;

import com.fm.hy960.R;
import com.fm.hy960.bean.BaseListResponse;
import com.fm.hy960.bean.spot.BaseSpotInfoBean;
import com.fm.hy960.data.source.remote.SpotDataSource;

import net.ellazo.BaseSubscriber;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import rx.RxSchedulers;

import java.util.List;

public class NearbyFragment extends BaseFragment {
    private NearbyAdapter adapter;
    private CompositeDisposable disposables;
    private boolean hasMore = false;
    private boolean loading = false;
    private int page = 0;
    private RecyclerView recyclerView;
    /**
     * 0 means no spot is set; loadPage requests nothing in that case.
     */
    private long spotId = 0;

    /**
     * The id is stored under "spot_id", the key that initView reads back.
     */
    public static NearbyFragment newInstance(long j) {
        NearbyFragment nearbyFragment = new NearbyFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("spot_id", j);
        nearbyFragment.setArguments(bundle);
        return nearbyFragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_spot_nearby;
    }

    @Override
    public void initView() {
        if (getArguments() != null) {
            // With no arguments, or no "spot_id" key, the id stays 0 and the list never loads.
            this.spotId = getArguments().getLong("spot_id", 0);
        }
        this.disposables = new CompositeDisposable();
        this.recyclerView = (RecyclerView) this.rootView.findViewById(R.id.rv_spot);
        this.adapter = new NearbyAdapter();
        this.adapter.getLoadMoreModule().setOnLoadMoreListener(() -> {
            NearbyFragment.this.loadPage();
        });
        this.adapter.getLoadMoreModule().setAutoLoadMore(true);
        // Load-more is not triggered when the first page does not fill the screen.
        this.adapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
        this.recyclerView.setAdapter(this.adapter);
    }

    public void addDisposable(Disposable disposable) {
        CompositeDisposable compositeDisposable = this.disposables;
        if (compositeDisposable != null && !compositeDisposable.isDisposed()) {
            this.disposables.add(disposable);
        }
    }

    @Override
    public void loadData() {
        refresh();
    }

    @Override
    public void onResumeLoaded() {

    }

    public final void loadPage() {
        // Needs both no request running and a spot id set; the page counter is advanced before the
        // request so the callbacks can tell page 1 from later pages.
        if (!this.loading && this.spotId != 0) {
            int page2 = this.page+1;
            this.page = page2;
            this.loading = true;
            addDisposable(SpotDataSource.INSTANCE.loadSpotNearby(this.spotId, page2).compose(RxSchedulers.applySchedulers()).subscribeWith(new BaseSubscriber<BaseListResponse<BaseSpotInfoBean>>() {
                @Override
                public void onFailure(String code, String msg) {
                    NearbyFragment.this.loading = false;
                    NearbyFragment.this.hasMore = true;
                    if (!NearbyFragment.this.isDetached()) {
                        // When the first page fails, the list is emptied.
                        if (NearbyFragment.this.page == 1) {
                            NearbyFragment.this.adapter.setList(null);
                        }
                        NearbyFragment.this.adapter.getLoadMoreModule().loadMoreComplete();
                    }
                    // The counter is rolled back so a retry asks for the same page: if page 2
                    // fails, page returns to 1 and the next load-more requests 2.
                    NearbyFragment.this.page = page2 - 1;
                }

                @Override
                public void onSuccess(BaseListResponse<BaseSpotInfoBean> baseListResponse) {
                    NearbyFragment.this.loading = false;
                    if (!NearbyFragment.this.isDetached()) {
                        List<BaseSpotInfoBean> data = baseListResponse.getData();
                        if (data != null) {
                            // a full page of 20 means more pages may follow
                            NearbyFragment.this.hasMore = data.size() >= 20;
                            // Page 1 replaces the list; any later page is appended.
                            if (NearbyFragment.this.page == 1) {
                                NearbyFragment.this.adapter.setList(data);
                            } else {
                                NearbyFragment.this.adapter.addData(data);
                            }
                            if (NearbyFragment.this.hasMore) {
                                NearbyFragment.this.adapter.getLoadMoreModule().loadMoreComplete();
                            } else {
                                // A result shorter than 20 marks the end, so load-more stops.
                                NearbyFragment.this.adapter.getLoadMoreModule().loadMoreEnd();
                            }
                        }
                    }
                }
            }));
        }
    }

    /**
     * Only the page counter is reset and no request is cancelled, so if loading is still true the
     * following loadPage call requests nothing.
     */
    public final void refresh() {
        this.page = 0;
        loadPage();
    }

    @Override
    public void onDestroy() {
        CompositeDisposable compositeDisposable = this.disposables;
        if (compositeDisposable != null && !compositeDisposable.isDisposed()) {
            // clear() disposes the tracked requests while keeping the composite usable.
            this.disposables.clear();
        }
        super.onDestroy();
    }
}
