/*
 * Shows the user's followed spots as a paged list with pull-to-refresh and automatic load-more.
 * Requests always go through loadPage: loadData, the pull gesture and a successful unfollow all
 * call refresh, which resets to page 1, while the adapter's load-more callback asks for the next
 * page. The page, loading, hasMore and loadDisposable fields are shared between these entry points
 * and the asynchronous callbacks. A row tap opens the spot detail screen, and a tap on the row's
 * more icon opens a share dialog whose cancel action unfollows that spot and reloads the list.
 * initView must run before any load, because it creates the adapter the callbacks write to and the
 * composite that tracks each request.
 */
package com.fm.hy960.app.spot;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import net.ellazo.BaseSubscriber;
import cn.ixtatia.base.ui.base.BaseFragment;
import cn.ixtatia.base.ui.widget.toast.CustomToast;

import com.blankj.utilcode.util.BusUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fm.hy960.R;
import com.fm.hy960.bean.BaseListResponse;
import com.fm.hy960.bean.BaseResponse;
import com.fm.hy960.bean.spot.BaseSpotInfoBean;
import com.fm.hy960.data.source.remote.SpotDataSource;
import com.fm.hy960.widget.dialog.ShareDialog;
import com.fm.hy960.widget.ptr.HyPtrFrameLayout;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import com.chad.library.adapter.base.module.LoadMoreModule;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import rx.RxSchedulers;
import app.media4.ImageLoader;
import app.media4.ImageUrlHelper;
import app.media4.ViewUtils;

import java.util.List;

public class MySubscribeSpotFragment extends BaseFragment {
    private SubscribeSpotAdapter adapter;
    private CompositeDisposable disposables;
    /**
     * Set from each non-null page result and then read straight away to pick between
     * loadMoreComplete and loadMoreEnd.
     */
    private boolean hasMore = false;
    /**
     * Blocks overlapping page requests: set just before a request, cleared in both callbacks, and
     * forced back to false by refresh.
     */
    private boolean loading = false;
    /**
     * The running list request is kept apart from the composite so that refresh can cancel just
     * this one.
     */
    private Disposable loadDisposable;
    /**
     * Number of the last page requested; 0 means none, so the next loadPage asks for page 1.
     */
    private int page = 0;
    private HyPtrFrameLayout ptrLayout;
    private RecyclerView rvSpot;
    private ShareDialog shareDialog;

    /**
     * Implementing LoadMoreModule gives the adapter its getLoadMoreModule footer. Registering
     * iv_more as a child-click view sends taps on that icon to the item-child listener, not the
     * row listener.
     */
    public class SubscribeSpotAdapter extends BaseQuickAdapter<BaseSpotInfoBean, BaseViewHolder> implements LoadMoreModule {
        public SubscribeSpotAdapter() {
            super(R.layout.item_spot_follow);
            addChildClickViewIds(R.id.iv_more);
        }

        @Override
        public void convert(@NonNull BaseViewHolder baseViewHolder, BaseSpotInfoBean baseSpotInfoBean) {
            baseViewHolder.setText(R.id.tv_spot, baseSpotInfoBean.getName());
            baseViewHolder.setText(R.id.tv_info, baseSpotInfoBean.getDescription());
            if (baseSpotInfoBean.getImage() != null) {
                // The bean's image path is turned into a full URL before the rounded image is
                // loaded.
                ImageLoader.loadRounded6Dp((ImageView) baseViewHolder.findView(R.id.iv_spot), ImageUrlHelper.getFullUrl(baseSpotInfoBean.getImage().getImage()));
            } else {
                // With no image, the row's ImageView is cleared.
                ImageLoader.clearImage((ImageView) baseViewHolder.findView(R.id.iv_spot));
            }
            baseViewHolder.setText(R.id.tv_hot, String.valueOf(baseSpotInfoBean.getHot()));
            // Sound count with the "集" suffix, so 12 is shown as "12集".
            baseViewHolder.setText(R.id.tv_count, String.valueOf(baseSpotInfoBean.getSound()) + "集");
        }
    }

    public static MySubscribeSpotFragment newInstance() {
        return new MySubscribeSpotFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_spot;
    }

    @Override
    public void initView() {
        this.disposables = new CompositeDisposable();
        this.ptrLayout = (HyPtrFrameLayout) this.rootView.findViewById(R.id.ptr_view);
        this.ptrLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrame, View view, View view2) {
                // A pull starts a refresh only when the list is scrolled to its top, so pulling
                // down in mid-list scrolls the list instead.
                return ViewUtils.isAtTop(MySubscribeSpotFragment.this.rvSpot);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrame) {
                MySubscribeSpotFragment.this.refresh();
            }
        });
        // Horizontal drags are not taken as a pull-to-refresh gesture.
        this.ptrLayout.disableWhenHorizontalMove(true);
        this.rvSpot = (RecyclerView) this.rootView.findViewById(R.id.rvCityInfo);
        this.adapter = new SubscribeSpotAdapter();
        this.adapter.getLoadMoreModule().setOnLoadMoreListener(() -> {
            MySubscribeSpotFragment.this.loadPage();
        });
        this.adapter.getLoadMoreModule().setAutoLoadMore(true);
        // Load-more is not triggered when the first page does not fill the screen.
        this.adapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
        this.rvSpot.setAdapter(this.adapter);
        this.adapter.setOnItemClickListener((baseQuickAdapter, view, i) -> {
            MySubscribeSpotFragment.this.openSpotDetail(baseQuickAdapter, view, i);
        });
        // Only the iv_more view registered in the adapter reaches this listener.
        this.adapter.setOnItemChildClickListener((baseQuickAdapter, view, i) -> {
            MySubscribeSpotFragment.this.showShareDialog(baseQuickAdapter, view, i);
        });
    }

    /**
     * Adds the request only while the composite exists and is live. A request made before initView
     * is not tracked and so is not cancelled in onDestroy.
     */
    public void addDisposable(Disposable disposable) {
        CompositeDisposable compositeDisposable = this.disposables;
        if (compositeDisposable != null && !compositeDisposable.isDisposed()) {
            this.disposables.add(disposable);
        }
    }

    /**
     * Each initial load starts again from page 1 through refresh.
     */
    @Override
    public void loadData() {
        refresh();
    }

    @Override
    public void onResumeLoaded() {

    }

    @Override
    public void onDestroy() {
        CompositeDisposable compositeDisposable = this.disposables;
        if (compositeDisposable != null && !compositeDisposable.isDisposed()) {
            // clear() disposes every tracked request but leaves the composite usable, unlike
            // dispose().
            this.disposables.clear();
        }
        super.onDestroy();
    }

    /**
     * Requests the page after the current one. It does nothing while a request is running, so
     * repeated load-more triggers send only one request.
     */
    public final void loadPage() {
        if (!this.loading) {
            // The page number is advanced before the request, so both callbacks can check page ==
            // 1 to tell a first load from an appended one.
            int page2 = this.page+1;
            this.page = page2;
            this.loading = true;
            this.loadDisposable = SpotDataSource.INSTANCE.loadMyFollowList(page2).compose(RxSchedulers.applySchedulers()).subscribeWith(new BaseSubscriber<BaseListResponse<BaseSpotInfoBean>>() {
                @Override
                public void onFailure(String code, String msg) {
                    MySubscribeSpotFragment.this.loading = false;
                    MySubscribeSpotFragment.this.hasMore = true;
                    // Once the fragment is detached the views are left alone, but the flags and
                    // page counter are still updated.
                    if (!MySubscribeSpotFragment.this.isDetached()) {
                        // When the first page fails, the refresh spinner stops and the list is
                        // emptied.
                        if (MySubscribeSpotFragment.this.page == 1) {
                            MySubscribeSpotFragment.this.stopRefresh();
                            MySubscribeSpotFragment.this.adapter.setList(null);
                        }
                        // Re-arms the load-more footer so the same page can be tried again.
                        MySubscribeSpotFragment.this.adapter.getLoadMoreModule().loadMoreComplete();
                    }
                    // The counter is rolled back so the next attempt asks for the same page: if
                    // page 3 fails, page returns to 2 and the next load-more requests 3 again.
                    MySubscribeSpotFragment.this.page = page2 - 1;
                }

                @Override
                public void onSuccess(BaseListResponse<BaseSpotInfoBean> baseListResponse) {
                    MySubscribeSpotFragment.this.loading = false;
                    if (!MySubscribeSpotFragment.this.isDetached()) {
                        List<BaseSpotInfoBean> data = baseListResponse.getData();
                        if (data != null) {
                            // a full page of 20 means more pages may follow
                            MySubscribeSpotFragment.this.hasMore = data.size() >= 20;
                            // Page 1 replaces the whole list; any later page is appended to it.
                            if (MySubscribeSpotFragment.this.page == 1) {
                                MySubscribeSpotFragment.this.stopRefresh();
                                MySubscribeSpotFragment.this.adapter.setList(data);
                                // If the first page comes back empty, the no-data view is shown.
                                if (MySubscribeSpotFragment.this.adapter.getItemCount() == 0) {
                                    MySubscribeSpotFragment.this.adapter.setEmptyView(R.layout.view_no_data);
                                }
                            } else {
                                MySubscribeSpotFragment.this.adapter.addData(data);
                            }
                            if (MySubscribeSpotFragment.this.hasMore) {
                                MySubscribeSpotFragment.this.adapter.getLoadMoreModule().loadMoreComplete();
                            } else {
                                // A short page marks the end, and the footer stops asking for
                                // more.
                                MySubscribeSpotFragment.this.adapter.getLoadMoreModule().loadMoreEnd();
                            }
                        }
                    }
                }
            });
            // Tracked so that onDestroy cancels it if it is still running.
            addDisposable(this.loadDisposable);
        }
    }

    public final void refresh() {
        // A request still running is cancelled so the refresh is not dropped.
        if (this.loadDisposable != null) {
            this.loadDisposable.dispose();
        }
        this.loading = false;
        this.page = 0;
        loadPage();
    }

    public void stopRefresh() {
        HyPtrFrameLayout hyPtrFrameLayout = this.ptrLayout;
        // Completes the pull-to-refresh only if it is running, so a load-more response never
        // touches the header.
        if (hyPtrFrameLayout != null && hyPtrFrameLayout.isRefreshing()) {
            this.ptrLayout.refreshComplete();
        }
    }

    /**
     * On success it reloads from page 1 so the removed spot disappears, shows a toast and posts
     * the spot under the "spot_follow" bus tag for any subscribers of that tag.
     */
    public final void unfollowSpot(BaseSpotInfoBean spot) {
        addDisposable(SpotDataSource.INSTANCE.unfollowSpot(spot.getId()).compose(RxSchedulers.applySchedulers()).subscribeWith(new BaseSubscriber<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse baseResponse) {
                MySubscribeSpotFragment.this.refresh();
                CustomToast.INSTANCE.showSuccessToast(MySubscribeSpotFragment.this.getContext(), "已取消收藏");
                BusUtils.post("spot_follow", spot);
            }

            @Override
            public void onFailure(String code, String msg) {
                // The message returned by the failure callback is shown as it is.
                CustomToast.INSTANCE.showErrorToast(MySubscribeSpotFragment.this.getContext(), msg);
            }
        }));
    }

    private void openSpotDetail(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        // Maps the tapped position to its spot and opens the detail screen with that spot's id.
        SpotDetailActivity.start(view.getContext(), this.adapter.getItem(i).getId());
    }

    private void showShareDialog(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        BaseSpotInfoBean item = this.adapter.getItem(i);
        // A fresh favorite-style dialog is built on each tap, with a listener bound to the tapped
        // spot so its actions apply to that row.
        this.shareDialog = ShareDialog.newFavoriteInstance();
        this.shareDialog.setListener(new SpotShareListener(this, item));
        this.shareDialog.show(getChildFragmentManager(), "share");
    }
}
