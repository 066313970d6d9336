/*
 * Shows the home feed in a RecyclerView whose rows are bound by bean class through item binders.
 * initView() creates an IndexPresenter with this fragment as its view. A pull-to-refresh calls
 * presenter.refresh(), and reaching the list end calls presenter.loadData(). Results come back
 * through replaceItems() and appendItems(), which also stop the refresh header and update the
 * load-more state. A stored teen-mode flag is read on load and on resume; a change starts an
 * automatic refresh. A teen-mode dialog is offered at most once per day key, and taps on rows open
 * the matching detail screen or ad target.
 */
package com.fm.hy960.app.home.index;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.RecyclerView;

import cn.ixtatia.base.ui.base.BaseFragment;

import com.chad.library.adapter.base.BaseBinderAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.binder.BaseItemBinder;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fm.hy960.R;
import com.fm.hy960.app.HyApplication;
import com.fm.hy960.app.account.TeenModeActivity;
import com.fm.hy960.app.news.NewsDetailActivity;
import com.fm.hy960.app.spot.SpotDetailActivity;
import com.fm.hy960.app.work.WorkDetailActivity;
import com.fm.hy960.bean.IndexAdBean;
import com.fm.hy960.bean.IndexAdImageBean;
import com.fm.hy960.bean.IndexAdImageThreeBean;
import com.fm.hy960.bean.IndexAdNewsBean;
import com.fm.hy960.bean.IndexBannerBean;
import com.fm.hy960.bean.NewsBean;
import com.fm.hy960.bean.WorkBean;
import com.fm.hy960.bean.spot.BaseSpotInfoBean;
import com.fm.hy960.data.source.local.PreferenceLocalDataSource;
import com.fm.hy960.widget.NewsPlayLayout;
import com.fm.hy960.widget.dialog.TeenModeDialog;
import com.fm.hy960.widget.ptr.HyPtrFrameLayout;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;
import java.util.Objects;

import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import com.chad.library.adapter.base.module.LoadMoreModule;
import app.media4.AppRouter;
import app.media4.ImageLoader;
import app.media4.ImageUrlHelper;
import app.media4.TimeUtils;
import app.media4.ViewUtils;

public class IndexFragment extends BaseFragment implements IndexContract.IndexView {

    public RecyclerView recyclerView;
    public HyPtrFrameLayout ptrLayout;
    public IndexContract.Presenter presenter;

    public IndexAdapter adapter;
    /**
     * Last teen-mode value read from preferences; onResumeLoaded compares against it so the feed
     * reloads only when the setting changed.
     */
    public boolean teenMode = false;

    public TeenModeDialog teenModeDialog;
    /**
     * Confirming opens the teen-mode screen; cancelling takes no further action.
     */
    public TeenModeDialog.TeenModeDialogListener teenModeListener = new TeenModeDialog.TeenModeDialogListener() {
        @Override
        public void onConfirm() {
            navigateTo(TeenModeActivity.class);
        }

        @Override
        public void onCancel() {
        }
    };

    public static IndexFragment newInstance() {
        IndexFragment fragment = new IndexFragment();
        fragment.setTitle("首页");
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_spot;
    }

    @Override
    public void initView() {
        // Created first because the refresh handler and load-more listener below call into it.
        presenter = new IndexPresenter(this);

        ptrLayout = rootView.findViewById(R.id.ptr_view);
        ptrLayout.setPtrHandler(new PtrHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                if (presenter != null) {
                    presenter.refresh();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // The pull is only allowed while isAtTop reports the list at its top, so downward
                // scrolling inside the list is not read as a refresh. recyclerView is read when
                // the gesture happens, after it has been assigned below.
                return ViewUtils.isAtTop(recyclerView);
            }
        });
        // Keeps horizontal swipes, such as those on the banner, from being taken as a pull.
        ptrLayout.disableWhenHorizontalMove(true);

        recyclerView = rootView.findViewById(R.id.rvCityInfo);
        adapter = new IndexAdapter();
        // Scrolling to the end calls requestData(), which asks the presenter for the next page; a
        // page that does not fill the screen does not start another load on its own.
        adapter.getLoadMoreModule().setOnLoadMoreListener(this::requestData);
        adapter.getLoadMoreModule().setAutoLoadMore(true);
        adapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
        // Each row's class selects its layout and binding; onAdapterItemClick branches on the same
        // classes, except IndexBannerBean, whose pages handle their own taps.
        adapter.addItemBinder(IndexAdNewsBean.class, new AdNewsBinder());
        adapter.addItemBinder(IndexAdImageBean.class, new AdImageBinder());
        adapter.addItemBinder(IndexAdImageThreeBean.class, new AdImageThreeBinder());
        adapter.addItemBinder(NewsBean.class, new NewsBinder());
        adapter.addItemBinder(WorkBean.class, new WorkBinder());
        adapter.addItemBinder(BaseSpotInfoBean.class, new SpotBinder());
        adapter.addItemBinder(IndexBannerBean.class, new BannerBinder());
        adapter.setOnItemClickListener((adapter1, view, position) -> onAdapterItemClick(adapter1, view, position));
        recyclerView.setAdapter(adapter);

        // The day key is saved before the dialog is shown, so any later initView on the same day
        // key skips it. requireNonNull throws if the fragment has no activity at this point.
        String todayKey = TimeUtils.getTodayKey();
        if (!todayKey.equals(PreferenceLocalDataSource.INSTANCE.getTeenModeShowDay())) {
            PreferenceLocalDataSource.INSTANCE.setTeenModeShowDay(todayKey);

            teenModeDialog = TeenModeDialog.newInstance();
            teenModeDialog.setListener(teenModeListener);
            teenModeDialog.show(Objects.requireNonNull(getActivity()).getSupportFragmentManager(), "teenMode");
        }
    }

    /**
     * Reads the flag, then starts the first automatic refresh, which reaches presenter.refresh()
     * through onRefreshBegin.
     */
    @Override
    public void loadData() {
        teenMode = PreferenceLocalDataSource.INSTANCE.getTeenMode();
        schedulePtrRefreshComplete();
    }

    @Override
    public void onResumeLoaded() {
        // For example, if teen mode was off at load and is on after returning from the teen-mode
        // screen, the flag is updated and the feed refreshes once.
        boolean savedTeenMode = PreferenceLocalDataSource.INSTANCE.getTeenMode();
        if (savedTeenMode != teenMode) {
            teenMode = savedTeenMode;
            schedulePtrRefreshComplete();
        }
    }

    /**
     * Posts autoRefresh() to the layout's message queue so it runs after the current pass; nothing
     * happens if the layout is missing or disabled.
     */
    public final void schedulePtrRefreshComplete() {
        if (ptrLayout != null && ptrLayout.isEnabled()) {
            ptrLayout.post(this::completePtrRefresh);
        }
    }

    /**
     * hasMore true re-arms load-more for the next page; false marks the end so no further loads
     * are requested.
     */
    @Override
    public void replaceItems(List<Object> items, boolean hasMore) {
        stopPtrRefresh();
        adapter.setList(items);
        if (hasMore) {
            adapter.getLoadMoreModule().loadMoreComplete();
        } else {
            adapter.getLoadMoreModule().loadMoreEnd();
        }
    }

    @Override
    public void appendItems(List<Object> items, boolean hasMore) {
        // Appends after the existing rows; the refresh header is stopped here too, since a refresh
        // could still be showing.
        stopPtrRefresh();
        adapter.addData(items);
        if (hasMore) {
            adapter.getLoadMoreModule().loadMoreComplete();
        } else {
            adapter.getLoadMoreModule().loadMoreEnd();
        }
    }

    public void stopPtrRefresh() {
        // Only acts while a refresh is showing, so calls from the load-more path leave an idle
        // header alone.
        if (ptrLayout != null && ptrLayout.isRefreshing()) {
            ptrLayout.refreshComplete();
        }
    }

    private void completePtrRefresh() {
        this.ptrLayout.autoRefresh();
    }

    private void requestData() {
        presenter.loadData();
    }

    @Override
    public void onDestroy() {
        // The presenter is detached before the fragment's own teardown.
        presenter.detachView();
        super.onDestroy();
    }

    /**
     * Ad rows pass their wrapped ad to openAdJump; news, work and spot rows open their detail
     * screens; other rows, including the banner, do nothing on tap.
     */
    private void onAdapterItemClick(BaseQuickAdapter adapter, View view, int position) {
        Object object = this.adapter.getItem(position);
        if (object instanceof IndexAdNewsBean) {
            openAdJump(((IndexAdNewsBean) object).getAd());
        } else if (object instanceof IndexAdImageBean) {
            openAdJump(((IndexAdImageBean) object).getAd());
        } else if (object instanceof IndexAdImageThreeBean) {
            openAdJump(((IndexAdImageThreeBean) object).getAd());
        } else if (object instanceof NewsBean) {
            NewsDetailActivity.start(getContext(), (NewsBean) object);
        } else if (object instanceof WorkBean) {
            WorkDetailActivity.startWithBean(getContext(), (WorkBean) object);
        } else if (object instanceof BaseSpotInfoBean) {
            SpotDetailActivity.start(getContext(), ((BaseSpotInfoBean) object).getId());
        }
    }

    public final void openAdJump(IndexAdBean ad) {
        // A row whose wrapper holds no ad opens nothing.
        if (ad == null) {
            return;
        }
        AppRouter.openContentWithExtra(getContext(), ad.getJumpType(), ad.getJumpContent(), ad.getName());
    }

    /**
     * Implementing LoadMoreModule enables the adapter's load-more module that initView configures.
     */
    public class IndexAdapter extends BaseBinderAdapter implements LoadMoreModule {
    }

    public class AdNewsBinder extends BaseItemBinder<IndexAdNewsBean, BaseViewHolder> {

        @Override
        public @NonNull BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ad_news, parent, false);
            return new BaseViewHolder(view);
        }

        /**
         * With a null ad, nothing is bound. The info line shows the publisher's nickname, or the
         * trimmed creation date when there is no user, and it is hidden when adIcon is 0.
         */
        @Override
        public void convert(@NonNull BaseViewHolder holder, IndexAdNewsBean data) {
            IndexAdBean ad = data.getAd();

            if (ad != null) {
                holder.setText(R.id.tv_news_ad_title, ad.getName());
                if (ad.getUser() != null) {
                    holder.setText(R.id.tv_news_ad_info, ad.getUser().getNickname());
                } else {
                    holder.setText(R.id.tv_news_ad_info, TimeUtils.trimToDate(ad.getCreateTime()));
                }

                if (ad.getImage() != null) {
                    ImageLoader.loadRounded8Dp(holder.findView(R.id.iv_news_ad_image), ImageUrlHelper.getFullUrl(ad.getImage().getImage()));
                } else {
                    // Cleared rather than skipped so a reused row does not keep the previous
                    // item's image.
                    ImageLoader.clearImage(holder.findView(R.id.iv_news_ad_image));
                }

                holder.setGone(R.id.tv_news_ad_info, ad.getAdIcon() == 0);
            }
        }
    }

    public class AdImageBinder extends BaseItemBinder<IndexAdImageBean, BaseViewHolder> {

        @Override
        public @NonNull BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ad_single_image, parent, false);
            return new BaseViewHolder(view);
        }

        @Override
        public void convert(@NonNull BaseViewHolder holder, IndexAdImageBean data) {
            IndexAdBean ad = data.getAd();

            if (ad != null) {
                // Ratio and visibility changes are collected on a clone of the current constraints
                // and committed together by applyTo.
                ConstraintLayout clAd = holder.findView(R.id.cl_ad);
                ConstraintSet constraintSet = new ConstraintSet();
                constraintSet.clone(clAd);

                if (ad.getImage() != null) {
                    ImageLoader.loadRounded8Dp(holder.findView(R.id.iv_ad_image), ImageUrlHelper.getFullUrl(ad.getImage().getImage()));
                    // The image's width and height form the ratio string, e.g. width 750 and
                    // height 400 give "750:400", so the image height follows the width the layout
                    // gives it.
                    String ratio = ad.getImage().getW() + ":" + ad.getImage().getH();
                    constraintSet.setDimensionRatio(R.id.iv_ad_image, ratio);
                    constraintSet.setVisibility(R.id.iv_ad_image, View.VISIBLE);
                } else {
                    ImageLoader.clearImage(holder.findView(R.id.iv_ad_image));
                    constraintSet.setVisibility(R.id.iv_ad_image, View.GONE);
                }

                // The logo shows only for adIcon 1; any other value hides it.
                constraintSet.setVisibility(R.id.tv_ad_logo, ad.getAdIcon() == 1 ? View.VISIBLE : View.GONE);
                constraintSet.applyTo(clAd);

                holder.setText(R.id.tv_ad_content, ad.getName());
            }
        }
    }

    public class AdImageThreeBinder extends BaseItemBinder<IndexAdImageThreeBean, BaseViewHolder> {

        @Override
        public @NonNull BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ad_images, parent, false);
            return new BaseViewHolder(view);
        }

        @Override
        public void convert(@NonNull BaseViewHolder holder, IndexAdImageThreeBean data) {
            IndexAdBean ad = data.getAd();

            // The three image slots are filled or cleared independently, so an ad with only a
            // first image still clears the other two on a reused row.
            if (ad != null) {
                if (ad.getImage() != null) {
                    ImageLoader.loadRounded8Dp(holder.findView(R.id.iv_ad_image1), ImageUrlHelper.getFullUrl(ad.getImage().getImage()));
                } else {
                    ImageLoader.clearImage(holder.findView(R.id.iv_ad_image1));
                }

                if (ad.getImage2() != null) {
                    ImageLoader.loadRounded8Dp(holder.findView(R.id.iv_ad_image2), ImageUrlHelper.getFullUrl(ad.getImage2().getImage()));
                } else {
                    ImageLoader.clearImage(holder.findView(R.id.iv_ad_image2));
                }

                if (ad.getImage3() != null) {
                    ImageLoader.loadRounded8Dp(holder.findView(R.id.iv_ad_image3), ImageUrlHelper.getFullUrl(ad.getImage3().getImage()));
                } else {
                    ImageLoader.clearImage(holder.findView(R.id.iv_ad_image3));
                }

                // Here the logo is hidden only for adIcon 0, so any non-zero value shows it.
                holder.setGone(R.id.tv_ad_logo, ad.getAdIcon() == 0);
                holder.setText(R.id.tv_ad_content, ad.getName());
            }
        }
    }

    public class NewsBinder extends BaseItemBinder<NewsBean, BaseViewHolder> {

        @Override
        public @NonNull BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_news, parent, false);
            return new BaseViewHolder(view);
        }

        @Override
        public void convert(@NonNull BaseViewHolder holder, NewsBean data) {
            if (data.getImage() != null) {
                ImageLoader.loadRounded6Dp(holder.findView(R.id.iv_news_image), ImageUrlHelper.getFullUrl(data.getImage().getImage()));
            } else {
                ImageLoader.clearImage(holder.findView(R.id.iv_news_image));
            }

            holder.setText(R.id.tv_news_title, data.getName());

            // Defaults to an empty string so the format below still gets a value when the news has
            // no user.
            String nickname = "";
            if (data.getUser() != null) {
                nickname = data.getUser().getNickname();
            }

            // The home_news_info format receives the nickname first and the trimmed creation date
            // second.
            holder.setText(R.id.tv_news_info, String.format(HyApplication.getInstance().getResources().getString(R.string.home_news_info), nickname, TimeUtils.trimToDate(data.getCreateTime())));
            NewsPlayLayout playLayout = holder.findView(R.id.v_play);
            // The play control gets the whole bean, not just a URL.
            playLayout.setNewsBean(data);
        }
    }

    public class WorkBinder extends BaseItemBinder<WorkBean, BaseViewHolder> {

        @Override
        public @NonNull BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_index_fine_work, parent, false);
            return new BaseViewHolder(view);
        }

        @Override
        public void convert(@NonNull BaseViewHolder holder, WorkBean data) {
            if (data.getImage() != null) {
                ImageLoader.loadRounded6Dp(holder.findView(R.id.iv_fine_work_image), ImageUrlHelper.getFullUrl(data.getImage().getImage()));
            } else {
                ImageLoader.clearImage(holder.findView(R.id.iv_fine_work_image));
            }

            holder.setText(R.id.tv_fine_work_title, data.getName());
            holder.setText(R.id.tv_fine_work_content, data.getDescription());

            // Without a user, the info line shows subscription and collection counts through the
            // hone_fine_work_info format; with a user it shows only the nickname.
            if (data.getUser() == null) {
                holder.setText(R.id.tv_fine_work_info, String.format(HyApplication.getInstance().getString(R.string.hone_fine_work_info), String.valueOf(data.getSubscriptionNum()), String.valueOf(data.getCollectionsNum())));
            } else {
                holder.setText(R.id.tv_fine_work_info, data.getUser().getNickname());
            }

            String tip = data.getTip();
            int status = data.getStatus();
            // Status 0 shows a fixed review label; status 1 shows the tip or hides the badge when
            // the tip is empty. Other status values change neither the badge's text nor its
            // visibility.
            if (status == 0) {
                holder.setVisible(R.id.iv_fine_work_top, true);
                holder.setText(R.id.iv_fine_work_top, "审核中");
            } else if (status == 1) {
                if (TextUtils.isEmpty(tip)) {
                    holder.setGone(R.id.iv_fine_work_top, true);
                } else {
                    holder.setVisible(R.id.iv_fine_work_top, true);
                    holder.setText(R.id.iv_fine_work_top, tip);
                }
            }

            // The status label is shown only when isEnding() is true.
            holder.setGone(R.id.tv_fine_work_status, !data.isEnding());
        }
    }

    public class SpotBinder extends BaseItemBinder<BaseSpotInfoBean, BaseViewHolder> {

        @Override
        public @NonNull BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_index_spot, parent, false);
            return new BaseViewHolder(view);
        }

        /**
         * Binds against its own item_index_spot layout, which uses the same view ids as the work
         * row.
         */
        @Override
        public void convert(@NonNull BaseViewHolder holder, BaseSpotInfoBean data) {
            if (data.getImage() != null) {
                ImageLoader.loadRounded6Dp(holder.findView(R.id.iv_fine_work_image), ImageUrlHelper.getFullUrl(data.getImage().getImage()));
            } else {
                ImageLoader.clearImage(holder.findView(R.id.iv_fine_work_image));
            }

            holder.setText(R.id.tv_fine_work_title, data.getName());
            holder.setText(R.id.tv_fine_work_content, data.getDescription());

            holder.setText(R.id.tv_hot, String.valueOf(data.getHot()));
            // The sound count gets the 集 suffix, e.g. a count of 12 shows "12集".
            holder.setText(R.id.tv_count, String.valueOf(data.getSound()) + "集");
        }
    }

    /**
     * One page adapter belongs to the binder and is attached to every Banner it creates, so
     * convert only swaps the adapter's data.
     */
    public class BannerBinder extends BaseItemBinder<IndexBannerBean, BaseViewHolder> {
        public BannerPageAdapter bannerAdapter = new BannerPageAdapter();

        @Override
        public @NonNull BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_index_banner, parent, false);
            BaseViewHolder holder = new BaseViewHolder(view);

            Banner banner = (Banner) holder.findView(R.id.vpBanner);
            // The lifecycle observer ties the banner to this fragment's lifecycle, and auto loop
            // makes it advance pages on its own.
            banner.addBannerLifecycleObserver(IndexFragment.this)
                    .setAdapter(bannerAdapter, false)
                    .isAutoLoop(true);

            return holder;
        }

        @Override
        public void convert(@NonNull BaseViewHolder holder, IndexBannerBean data) {
            // Replaces the pages with the bean's list on every bind.
            bannerAdapter.setDatas(data.getBanner());
        }
    }

    public class BannerPageAdapter extends BannerAdapter<IndexAdBean, BannerViewHolder> {

        public BannerPageAdapter() {
            // Starts with no pages; BannerBinder.convert supplies them through setDatas.
            super(null);
        }

        @Override
        public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_banner_page, parent, false);
            return new BannerViewHolder(view);
        }

        /**
         * Each page shows its image, or is cleared when there is none, along with the ad name.
         */
        @Override
        public void onBindView(BannerViewHolder holder, IndexAdBean data, int position, int size) {
            if (data.getImage() != null) {
                ImageLoader.loadPlain(holder.bannerImage, ImageUrlHelper.getFullUrl(data.getImage().getImage()));
            } else {
                ImageLoader.clearImage(holder.bannerImage);
            }

            holder.bannerTitle.setText(data.getName());

            // The listener is set again on every bind so a tap always uses the ad currently bound
            // to this page.
            holder.bannerImage.setOnClickListener(v -> openBannerAd(data, v));
        }

        public void openBannerAd(IndexAdBean ad, View view) {
            // Uses the tapped view's context, so no fragment context is needed.
            AppRouter.openContentWithExtra(view.getContext(), ad.getJumpType(), ad.getJumpContent(), ad.getName());
        }
    }

    /**
     * Looks up the page's image and title once when the holder is created, so onBindView does not
     * search the view tree.
     */
    public class BannerViewHolder extends RecyclerView.ViewHolder {
        public ImageView bannerImage;
        public TextView bannerTitle;

        public BannerViewHolder(@NonNull View itemView) {
            super(itemView);
            bannerImage = itemView.findViewById(R.id.iv_banner_image);
            bannerTitle = itemView.findViewById(R.id.tv_banner_content);
        }
    }
}
