/*
 * Lists spot search results page by page for the keyword held by SearchSpotActivity. resetAndLoad
 * copies that keyword, drops pending requests and loads page 1, and the adapter's load-more module
 * calls loadPage for later pages as the list scrolls. Each request goes through SpotDataSource on
 * RxSchedulers and is tracked in a CompositeDisposable that onDestroy clears. The loading flag,
 * page counter and hasMore are shared by these calls; a page of 20 or more items means another may
 * follow. Tapping a row opens SpotDetailActivity for that spot's id.
 */
package com.fm.hy960.app.search.spot;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.ixtatia.base.ui.base.BaseFragment;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fm.hy960.R;
import com.fm.hy960.app.spot.SpotDetailActivity;
import com.fm.hy960.bean.BaseListResponse;
import com.fm.hy960.bean.spot.BaseSpotInfoBean;
import com.fm.hy960.data.source.remote.SpotDataSource;

import com.chad.library.adapter.base.module.LoadMoreModule;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.List;

import androidx.annotation.NonNull;

import net.ellazo.BaseSubscriber;

import app.media4.ImageLoader;
import app.media4.ImageUrlHelper;

import rx.RxSchedulers;

public class SpotSearchResultFragment extends BaseFragment {
    public RecyclerView recyclerView;
    public SpotAdapter2 spotAdapter;
    public CompositeDisposable disposables;
    public boolean hasMore = false;
    public boolean loading = false;
    /**
     * Number of the last page requested, 0 before any request; it is rolled back when a request
     * fails.
     */
    public int page = 0;
    /**
     * Copied from the activity only by resetAndLoad, so pages loaded later keep using the same
     * keyword even if the field changes.
     */
    public String keyword = "";

    @Override
    public int getLayoutId() {
        return R.layout.fragment_spot_nearby;
    }

    @Override
    public void initView() {
        disposables = new CompositeDisposable();
        recyclerView = rootView.findViewById(R.id.rv_spot);

        spotAdapter = new SpotAdapter2();
        spotAdapter.getLoadMoreModule().setOnLoadMoreListener(this::loadPage);
        spotAdapter.getLoadMoreModule().setAutoLoadMore(true);
        // Load-more is not triggered when the first page does not fill the screen.
        spotAdapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
        recyclerView.setAdapter(spotAdapter);
        spotAdapter.setOnItemClickListener(this::onItemClick);
    }

    @Override
    public void loadData() {
        resetAndLoad();
    }

    /**
     * A subscription offered after the composite is disposed is not tracked, so it would not be
     * cancelled by clear.
     */
    public void addDisposable(Disposable sub) {
        if (disposables != null && !disposables.isDisposed()) {
            disposables.add(sub);
        }
    }

    public String getKeyword() {
        // Falls back to an empty keyword when the fragment is not attached to SearchSpotActivity;
        // loadPage then requests nothing.
        if (getActivity() != null && getActivity() instanceof SearchSpotActivity) {
            return ((SearchSpotActivity) getActivity()).getKeyword();
        }
        return "";
    }

    @Override
    public void onDestroy() {
        if (disposables != null && !disposables.isDisposed()) {
            disposables.clear();
        }
        super.onDestroy();
    }

    public final void loadPage() {
        if (!loading && !TextUtils.isEmpty(keyword)) {
            // The page is advanced before the request, and nxPage keeps the requested number for
            // the callbacks.
            int nxPage = ++page;
            loading = true;
            Disposable disposable = SpotDataSource.INSTANCE
                    .searchSpot(keyword, nxPage)
                    .compose(RxSchedulers.applySchedulers())
                    .subscribeWith(new BaseSubscriber<BaseListResponse<BaseSpotInfoBean>>() {
                        @Override
                        public void onSuccess(BaseListResponse<BaseSpotInfoBean> data) {
                            loading = false;
                            if (!isDetached()) {
                                List<BaseSpotInfoBean> beans = data.getData();
                                // A null data list only clears loading and leaves the list and the
                                // load-more state as they were.
                                if (beans != null) {
                                    // Example: 20 items set hasMore and let the next scroll
                                    // request another page, while 7 items end loading with
                                    // loadMoreEnd.
                                    hasMore = beans.size() >= 20;
                                    if (page == 1)
                                        spotAdapter.setList(beans);
                                    else
                                        spotAdapter.addData(beans);
                                    if (hasMore) spotAdapter.getLoadMoreModule().loadMoreComplete();
                                    else spotAdapter.getLoadMoreModule().loadMoreEnd();
                                }
                            }
                        }

                        @Override
                        public void onFailure(String method, String errCode) {
                            loading = false;
                            // Example: if page 3 fails, page returns to 2 and hasMore stays true,
                            // so the next load-more retries page 3.
                            hasMore = true;
                            page = nxPage - 1;
                            if (!isDetached()) {
                                // A failed first page empties the list instead of keeping results
                                // from an earlier keyword.
                                if (nxPage == 1) spotAdapter.setList(null);
                                spotAdapter.getLoadMoreModule().loadMoreComplete();
                            }
                        }
                    });
            addDisposable(disposable);
        }
    }

    public final void resetAndLoad() {
        // A request that is still loading is cancelled, so the new keyword is always requested.
        keyword = getKeyword();
        if (disposables != null) disposables.clear();
        // The cancelled request will never call back to clear loading, so it is reset here; page 0
        // makes loadPage request page 1.
        loading = false;
        page = 0;
        loadPage();
    }

    public static SpotSearchResultFragment newInstance() {
        return new SpotSearchResultFragment();
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        SpotDetailActivity.start(getContext(), spotAdapter.getItem(position).getId());
    }

    @Override
    public void onResumeLoaded() {

    }

    /**
     * Called by SearchSpotActivity when this fragment is already shown and a new keyword is
     * searched.
     */
    public void search() {
        resetAndLoad();
    }

    /**
     * Implements LoadMoreModule so that getLoadMoreModule is available for paging.
     */
    public class SpotAdapter2 extends BaseQuickAdapter<BaseSpotInfoBean, BaseViewHolder> implements LoadMoreModule {

        public SpotAdapter2() {
            super(R.layout.item_index_spot);
        }

        @Override
        public void convert(@NonNull BaseViewHolder holder, BaseSpotInfoBean item) {
            // spot image
            if (item.getImage() != null) {
                ImageLoader.loadRounded6Dp(holder.findView(R.id.iv_fine_work_image),
                        ImageUrlHelper.getFullUrl(item.getImage().getImage()));
            } else {
                // The image is cleared when a spot has none, so a recycled row does not keep the
                // previous spot's picture.
                ImageLoader.clearImage(holder.findView(R.id.iv_fine_work_image));
            }

            // spot name
            holder.setText(R.id.tv_fine_work_title, item.getName());

            // spot description
            holder.setText(R.id.tv_fine_work_content, item.getDescription());

            // spot hot
            holder.setText(R.id.tv_hot, String.valueOf(item.getHot()));

            // spot sound count
            holder.setText(R.id.tv_count, String.valueOf(item.getSound()) + "集");
        }
    }

}
