/*
 * Shows a paged list of works for one tab, each with cover, name, description and subscription and
 * collection counts, with pull-to-refresh and automatic load-more; tapping a work opens
 * WorkDetailActivity. Pulling the header or calling loadData leads to reload, which clears all
 * pending requests, resets page to 0 and calls loadNextPage. loadNextPage fetches page+1 from
 * getFcList and reads getProCollection. Page 1 replaces the list, later pages append, and a result
 * shorter than 20 ends load-more.
 */
package com.fm.hy960.app.home.fc;

import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.media4.ImageLoader;
import app.media4.ImageUrlHelper;
import app.media4.ViewUtils;

import cn.ixtatia.base.ui.base.BaseFragment;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fm.hy960.R;
import com.fm.hy960.app.HyApplication;
import com.fm.hy960.app.work.WorkDetailActivity;
import com.fm.hy960.bean.BaseResponse;
import com.fm.hy960.bean.FcListBean;
import com.fm.hy960.bean.TabBean;
import com.fm.hy960.bean.WorkBean;
import com.fm.hy960.data.source.remote.ApiDataSource;
import com.fm.hy960.widget.ptr.HyPtrFrameLayout;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import net.ellazo.BaseSubscriber;
import rx.RxSchedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：作品列表
 */
public class FcWorkFragment extends BaseFragment {
    public HyPtrFrameLayout refreshLayout;
    public RecyclerView recyclerView;
    public WorkAdapter adapter;
    public CompositeDisposable disposables;

    /**
     * Set from the size of the last page, and forced true after a failure so that a retry is
     * offered.
     */
    public boolean hasMore = false;
    public boolean loading = false;
    /**
     * Last requested page number; 0 before any request, so the first request asks for page 1.
     */
    public int page = 0;
    public TabBean tabBean;


    public static FcWorkFragment newInstance(TabBean tabBean) {
        FcWorkFragment fragment = new FcWorkFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("tab_info", tabBean);
        fragment.setArguments(bundle);
        fragment.setTitle(tabBean.getName());
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_fc_list;
    }

    @Override
    public void initView() {
        disposables = new CompositeDisposable();
        // If the tab argument is absent, tabBean stays null and no page is ever requested.
        if (getArguments() != null && getArguments().containsKey("tab_info")) {
            tabBean = (TabBean) getArguments().getSerializable("tab_info");
        }
        refreshLayout = rootView.findViewById(R.id.ptr_view);
        refreshLayout.setPtrHandler(new PtrHandler() {
            // 列表滑到顶部时才允许下拉刷新
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return ViewUtils.isAtTop(recyclerView);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Starting a pull restarts the list from page 1.
                reload();
            }
        });
        refreshLayout.disableWhenHorizontalMove(true);
        recyclerView = rootView.findViewById(R.id.rv_fc);
        adapter = new WorkAdapter();
        // Load-more fires loadNextPage when the end of the list is reached, but only once the
        // first page fills the screen.
        adapter.getLoadMoreModule().setOnLoadMoreListener(this::loadNextPage);
        adapter.getLoadMoreModule().setAutoLoadMore(true);
        adapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this::onItemClick);
    }

    @Override
    public void loadData() {
        // The enabled header's autoRefresh is posted to the view's queue and ends in reload
        // through onRefreshBegin; without the header, reload runs directly.
        if (refreshLayout != null && refreshLayout.isEnabled()) {
            refreshLayout.post(this::autoRefresh);
        } else {
            reload();
        }
    }


    @Override
    public void onResumeLoaded() {

    }

    public void addDisposable(Disposable d) {
        if (disposables != null && !disposables.isDisposed()) {
            disposables.add(d);
        }
    }

    public class WorkAdapter extends BaseQuickAdapter<WorkBean, BaseViewHolder> implements com.chad.library.adapter.base.module.LoadMoreModule {

        public WorkAdapter() {
            super(R.layout.item_fc_work);

        }

        @Override
        public void convert(@androidx.annotation.NonNull BaseViewHolder helper, WorkBean item) {
            // Clearing the image when none is given keeps a recycled row from showing another
            // work's cover.
            if (item.getImage() != null) {
                ImageLoader.loadRounded6Dp(helper.findView(R.id.iv_work), ImageUrlHelper.getFullUrl(item.getImage().getImage()));
            } else {
                ImageLoader.clearImage(helper.findView(R.id.iv_work));
            }
            helper.setText(R.id.tv_name, item.getName());
            helper.setText(R.id.tv_info, item.getDescription());
            // Fills the two slots of the format string with the subscription count first and the
            // collection count second.
            helper.setText(R.id.tv_count,
                    String.format(HyApplication.getInstance().getResources().getString(R.string.hone_fine_work_info),
                            String.valueOf(item.getSubscriptionNum()),
                            String.valueOf(item.getCollectionsNum())));
        }
    }

    @Override
    public void onDestroy() {
        if (disposables != null && !disposables.isDisposed()) {
            // Disposes all tracked requests, so their callbacks no longer run after the fragment
            // is gone.
            disposables.clear();
        }
        super.onDestroy();
    }

    public final void loadNextPage() {
        // Ignores calls while a request is running, so automatic load-more cannot send the same
        // page twice.
        if (loading) {
            return;
        }
        if (tabBean == null) {
            return;
        }
        page++;
        loading = true;
        addDisposable(ApiDataSource.INSTANCE
                .getFcList(tabBean.getId(), page)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new BaseSubscriber<BaseResponse<FcListBean>>() {

                    @Override
                    public void onFailure(String code, String msg) {
                        // Reset before the detach check, so a later reload or load-more is not
                        // blocked.
                        loading = false;
                        hasMore = true;
                        if (isDetached()) {
                            return;
                        }
                        if (page == 1) {
                            finishRefresh();
                            adapter.setList(null);
                        }
                        // Undoes the increment so the retry requests the same page: if page 2
                        // fails, page returns to 1 and the next load asks for 2 again.
                        page--;
                        adapter.getLoadMoreModule().loadMoreComplete();
                    }

                    @Override
                    public void onSuccess(BaseResponse<FcListBean> response) {
                        loading = false;
                        if (isDetached()) {
                            return;
                        }
                        // Without data the spinners stop, but the list and the page number are
                        // left unchanged.
                        if (response == null || response.getData() == null) {
                            finishRefresh();
                            adapter.getLoadMoreModule().loadMoreComplete();
                            return;
                        }
                        List<WorkBean> resultList = response.getData().getProCollection();
                        if (resultList == null) {
                            resultList = new ArrayList<>();
                        }
                        // 满一页（20 条）时认为还有更多数据
                        hasMore = resultList.size() >= 20;
                        // On page 1 the result replaces the list, and an empty result shows the
                        // no-data layout.
                        if (page == 1) {
                            finishRefresh();
                            adapter.setList(resultList);
                            if (adapter.getItemCount() == 0) {
                                adapter.setEmptyView(R.layout.view_no_data);
                            }
                        } else {
                            adapter.addData(resultList);
                        }
                        // A full page of 20 keeps load-more active; 12 items, for example, mark
                        // the list as ended.
                        if (hasMore) {
                            adapter.getLoadMoreModule().loadMoreComplete();
                        } else {
                            adapter.getLoadMoreModule().loadMoreEnd();
                        }
                    }
                }));
    }

    public final void reload() {
        // Clearing every pending request stops an older page from landing after the reset; loading
        // is reset so the new request is not dropped.
        if (disposables != null) {
            disposables.clear();
        }
        loading = false;
        page = 0;
        loadNextPage();
    }

    public void finishRefresh() {
        // Only a header that is refreshing is completed, so later pages can call this too.
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.refreshComplete();
        }
    }

    private void autoRefresh() {
        refreshLayout.autoRefresh();
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Reads the item from the fragment's adapter field rather than from the listener's
        // parameter.
        WorkBean workBean = this.adapter.getItem(position);
        WorkDetailActivity.startWithBean(getContext(), workBean);
    }
}
