/*
 * Shows the popular-spots screen as one RecyclerView whose rows are chosen by each item's class: a
 * banner, top columns, recommendation groups and a bottom row, each drawn by its own binder.
 * Pulling down asks the presenter to refresh. The presenter returns the whole list through
 * showData, which replaces the adapter contents and ends the pull animation. Bus events for a
 * selected or changed location also lead to a refresh. The bus registration made in initView is
 * undone in onDestroy.
 */
package com.fm.hy960.app.home.guide;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.ixtatia.base.ui.base.BaseFragment;

import com.blankj.utilcode.util.BusUtils;
import com.chad.library.adapter.base.BaseBinderAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.binder.BaseItemBinder;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fm.hy960.R;
import com.fm.hy960.app.spot.SpotAdapter;
import com.fm.hy960.bean.TabBean;
import com.fm.hy960.bean.spot.BaseSpotInfoBean;
import com.fm.hy960.bean.spot.CityBannerBean;
import com.fm.hy960.bean.spot.CityColumnBean;
import com.fm.hy960.bean.spot.CitySection;
import com.fm.hy960.bean.spot.CityTopBean;
import com.fm.hy960.bean.spot.RecommendGroupBean;
import com.fm.hy960.bean.spot.SpotBottomBean;
import com.fm.hy960.data.enums.SpotListType;
import com.fm.hy960.widget.LayoutDecoration;
import com.fm.hy960.widget.ptr.HyPtrFrameLayout;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

import app.media4.AppRouter;
import app.media4.ImageLoader;
import app.media4.ImageUrlHelper;
import app.media4.ViewUtils;

/**
 * 热门景点
 */
public class SpotFragment extends BaseFragment implements SpotContract.View2 {

    public HyPtrFrameLayout refreshLayout;
    public SpotContract.Presenter presenter;
    public BaseBinderAdapter adapter;
    public RecyclerView recyclerView;

    /**
     * Stores the tab under "tab_info" and uses its name as the title, so tab must be non-null.
     */
    public static SpotFragment newInstance(TabBean tab) {
        SpotFragment fragment = new SpotFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("tab_info", tab);
        fragment.setArguments(bundle);
        fragment.setTitle(tab.getName());
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_spot_main;
    }

    @Override
    public void showData(List<Object> items) {
        // Ends the pull animation, then setList replaces every row with the new list.
        finishRefreshing();
        adapter.setList(items);
    }

    @Override
    public void initView() {
        // Created before the refresh handler, which calls it.
        presenter = new CityGuidePresenter(this);
        refreshLayout = rootView.findViewById(R.id.ptr_view);
        refreshLayout.setPtrHandler(new in.srain.cube.views.ptr.PtrHandler() {
            @Override
            public void onRefreshBegin(in.srain.cube.views.ptr.PtrFrameLayout frame) {
                if (presenter != null) {
                    presenter.refresh();
                }
            }

            @Override
            public boolean checkCanDoRefresh(in.srain.cube.views.ptr.PtrFrameLayout frame, View content, View header) {
                // A pull starts only when the list is scrolled to its top; in mid-list a downward
                // drag scrolls instead.
                return ViewUtils.isAtTop(recyclerView);
            }
        });
        // Horizontal drags, such as swiping the banner, do not start a pull.
        refreshLayout.disableWhenHorizontalMove(true);
        recyclerView = rootView.findViewById(R.id.rvCityInfo);
        adapter = new BaseBinderAdapter();
        // Each row class maps to one binder. An item of any other class has no binder registered.
        adapter.addItemBinder(CityBannerBean.class, new BannerBinder());
        adapter.addItemBinder(CityTopBean.class, new TopBinder());
        adapter.addItemBinder(RecommendGroupBean.class, new RecommendBinder());
        adapter.addItemBinder(SpotBottomBean.class, new BottomBinder());
        recyclerView.setAdapter(adapter);
        // Pairs with the unregister in onDestroy. The tagged handlers below receive events on the
        // main thread.
        BusUtils.register(this);
    }

    @Override
    public void loadData() {
        postAutoRefresh();
    }

    /**
     * 自动刷新
     */
    public final void postAutoRefresh() {
        // Auto refresh runs only while pull-to-refresh is enabled, and it is posted to the view's
        // queue instead of run inline.
        if (refreshLayout != null && refreshLayout.isEnabled()) {
            refreshLayout.post(this::autoRefresh);
        }
    }

    public void finishRefreshing() {
        // Only a running refresh is completed, so a call outside a refresh does nothing.
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.refreshComplete();
        }
    }

    /**
     * 自动刷新
     */
    private void autoRefresh() {
        refreshLayout.autoRefresh();
    }

    /**
     * The new city reaches the presenter before the refresh is queued, so that refresh uses it.
     */
    @BusUtils.Bus(tag = "local_selected", threadMode = BusUtils.ThreadMode.MAIN)
    public void location(CitySection s) {
        presenter.onLocationSelected(s);
        postAutoRefresh();
    }

    @BusUtils.Bus(tag = "local_change", threadMode = BusUtils.ThreadMode.MAIN)
    public void locationChange() {
        // Refreshes directly, without the pull animation.
        presenter.refresh();
    }

    @Override
    public void onResumeLoaded() {
    }

    @Override
    public void onDestroy() {
        // Undoes both set-ups made in initView, the presenter link and the bus registration,
        // before the base teardown.
        presenter.detachView();
        //注销总线
        BusUtils.unregister(this);
        super.onDestroy();
    }

    public class BannerBinder extends BaseItemBinder<CityBannerBean, BaseViewHolder> {
        /**
         * One banner adapter per binder, shared by every banner row; convert only swaps its data.
         */
        public CityBannerAdapter bannerAdapter = new CityBannerAdapter();

        @NonNull
        @Override
        public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            BaseViewHolder holder = new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_spot_banner, parent, false));
            // The fragment lifecycle and the shared adapter are attached once, when the holder is
            // created; later binds only change the data.
            holder.<Banner>findView(R.id.vpBanner).addBannerLifecycleObserver(SpotFragment.this).setAdapter(bannerAdapter, false).isAutoLoop(true);
            return holder;
        }

        @Override
        public void convert(@NonNull BaseViewHolder helper, CityBannerBean bean) {
            if (bannerAdapter != null) {
                bannerAdapter.setDatas(bean.getBanner());
            }
        }
    }

    public class TopBinder extends BaseItemBinder<CityTopBean, BaseViewHolder> {
        /**
         * Reassigned each time a holder is created, so convert feeds the adapter of the most
         * recently created top row.
         */
        public ColumnAdapter adapter;

        @NonNull
        @Override
        public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            BaseViewHolder holder = new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_spot_top, parent, false));
            adapter = new ColumnAdapter();
            holder.<RecyclerView>findView(R.id.rvTopColumn).setAdapter(adapter);
            return holder;
        }

        @Override
        public void convert(@NonNull BaseViewHolder helper, CityTopBean bean) {
            if (adapter != null) {
                adapter.setList(bean.getTop());
            }
        }
    }

    public class RecommendBinder extends BaseItemBinder<RecommendGroupBean, BaseViewHolder> {

        @NonNull
        @Override
        public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            BaseViewHolder holder = new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_spot_recommend, parent, false));
            RecyclerView rv = holder.findView(R.id.rv_spot);
            // Added once per holder here and not in convert, so rebinding does not stack spacing.
            rv.addItemDecoration(new LayoutDecoration(10, rv.getContext()));
            return holder;
        }

        @Override
        public void convert(@NonNull BaseViewHolder helper, RecommendGroupBean bean) {
            helper.setText(R.id.tv_title, bean.getTitle());
            helper.findView(R.id.tv_more).setOnClickListener(view -> openGroup(bean, view));
            RecyclerView rv = helper.findView(R.id.rv_spot);
            // REC_B and LOCAL groups use a three-column grid. Any other type, including null, gets
            // a vertical list.
            boolean grid = SpotListType.REC_B.name().equals(bean.getType()) || SpotListType.LOCAL.name().equals(bean.getType());
            if (grid) {
                rv.setLayoutManager(new GridLayoutManager(rv.getContext(), 3));
            } else {
                rv.setLayoutManager(new LinearLayoutManager(rv.getContext()));
            }
            // A new layout manager and adapter are made on every bind, and the adapter is also
            // given the grid flag.
            BaseQuickAdapter<BaseSpotInfoBean, BaseViewHolder> adapter = new SpotAdapter(grid);
            rv.setAdapter(adapter);
            adapter.setList(bean.getSpot());
        }

        private void openGroup(RecommendGroupBean bean, View view) {
            // Opens the "spotGroup" route with the group id as a string and the group title.
            AppRouter.openContentWithExtra(view.getContext(), "spotGroup", bean.getId() + "", bean.getTitle());
        }
    }

    public class BottomBinder extends BaseItemBinder<SpotBottomBean, BaseViewHolder> {

        @NonNull
        @Override
        public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_spot_bottom, parent, false));
        }

        /**
         * A fixed row with nothing to bind.
         */
        @Override
        public void convert(@NonNull BaseViewHolder helper, SpotBottomBean bottomBean) {
        }
    }

    public class ColumnAdapter extends BaseQuickAdapter<CityColumnBean, BaseViewHolder> {
        public ColumnAdapter() {
            super(R.layout.item_spot_top_item);
            initItemClick();
        }

        public final void initItemClick() {
             // Looks up the tapped column by position and opens its jump target with its title.
             super.setOnItemClickListener((adapter, view, position) -> {
                 CityColumnBean bean = (CityColumnBean) this.getItem(position);
                AppRouter.openContentWithExtra(view.getContext(), bean.getJumpType(), bean.getJumpContent(), bean.getTitle());
            });
        }

        @Override
        public int getItemCount() {
            // At most five columns are shown: 8 items show the first 5, and 3 items show all 3.
            if (getDefItemCount() > 5) {
                return 5;
            } else {
                return getDefItemCount();
            }
        }

        @Override
        public void convert(@NonNull BaseViewHolder baseViewHolder, CityColumnBean bean) {
            baseViewHolder.setText(R.id.tv_title, bean.getTitle());
            // The icon is loaded only when an image is present.
            if (bean.getImage() != null) {
                ImageLoader.loadPlain(baseViewHolder.<ImageView>findView(R.id.iv_icon), ImageUrlHelper.getFullUrl(bean.getImage().getImage()));
            }
        }
    }

    public class CityBannerAdapter extends BannerAdapter<CityColumnBean, BannerViewHolder> {

        public CityBannerAdapter() {
            // Starts with no data; setDatas in BannerBinder.convert supplies it.
            super(null);
        }

        @Override
        public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
            return new BannerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_spot_banner_item, parent, false));
        }

        @Override
        public void onBindView(BannerViewHolder holder, CityColumnBean bean, int position, int size) {
            // Clearing on a missing image keeps a reused page from showing the previous picture.
            if (bean.getImage() != null) {
                ImageLoader.loadPlain(holder.image, ImageUrlHelper.getFullUrl(bean.getImage().getImage()));
            } else {
                ImageLoader.clearImage(holder.image);
            }
            holder.content.setText(bean.getTitle());
            // Only the image is tappable. It opens the column's jump target, as a top-column tap
            // does.
            holder.image.setOnClickListener(view -> openColumn(bean, view));
        }

        private void openColumn(CityColumnBean bean, View view) {
            AppRouter.openContentWithExtra(view.getContext(), bean.getJumpType(), bean.getJumpContent(), bean.getTitle());
        }
    }

    public class BannerViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView content;

        public BannerViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_banner_image);
            content = itemView.findViewById(R.id.tv_banner_content);
        }
    }


}
