/*
 * Shows the spots returned by loadMySpotList in a paged RecyclerView, with actions to add, share,
 * edit and delete them. The adapter's load-more module calls loadSpots as the user scrolls, and
 * refresh restarts it from the first page. The page, loading and hasMore fields are the state
 * shared between those methods and the response callbacks. Rx subscriptions go into one
 * CompositeDisposable that onDestroy disposes. A refresh runs after creation, after a successful
 * delete, and when a "spot_create_success" bus event arrives, which is why the activity registers
 * with BusUtils in onCreate and unregisters in onDestroy.
 */
package com.fm.hy960.app.spot.publish;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.BusUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.flyco.tablayout.CommonTabLayout;
import com.fm.hy960.R;
import com.fm.hy960.app.base.HyBaseActivity;
import com.fm.hy960.app.spot.SpotDetailActivity;
import com.fm.hy960.bean.BaseListResponse;
import com.fm.hy960.bean.BaseResponse;
import com.fm.hy960.bean.spot.BaseSpotInfoBean;
import com.fm.hy960.data.GlobalDataRepository;
import com.fm.hy960.data.source.remote.SpotDataSource;
import com.fm.hy960.widget.dialog.DialogSpotAdd;
import com.fm.hy960.widget.dialog.DialogSpotEdit;
import com.fm.hy960.widget.dialog.ShareDialog;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import com.flyco.tablayout.listener.CustomTabEntity;

import com.chad.library.adapter.base.module.LoadMoreModule;

import androidx.annotation.NonNull;

import app.media2.ImageEngine;

import net.ellazo.BaseSubscriber;

import rx.RxSchedulers;

import app.media4.ImageLoader;
import app.media4.ImageUrlHelper;
import app.media4.ShareUtils;

public class UserSpotActivity extends HyBaseActivity {

    public RecyclerView recyclerView;
    public SpotListAdapter adapter;
    public CompositeDisposable disposables;
    /**
     * Set from the last response: true when a page came back full, and also forced true after a
     * failure so a retry stays possible.
     */
    public boolean hasMore = false;
    /**
     * Guards loadSpots against overlapping requests; both response callbacks clear it and refresh
     * forces it false.
     */
    public boolean loading = false;
    /**
     * Handle of the most recent page request, kept apart so refresh can cancel just that request;
     * it is also added to disposables.
     */
    private Disposable loadDisposable;
    /**
     * Number of the last page requested; 0 means none yet, so the next loadSpots asks for page 1.
     */
    public int page = 0;
    public CommonTabLayout tabLayout;

    public static void start(Context context) {
        context.startActivity(new Intent(context, UserSpotActivity.class));
    }

    /**
     * Does nothing when no user is logged in; otherwise the dialog's three choices open the sound
     * screen, the spot screen or a single-video gallery picker.
     */
    private void showAddDialog(View view) {
        if (!GlobalDataRepository.INSTANCE.isUserLogin()) {
            return;
        }
        DialogSpotAdd dialogSpotAdd = DialogSpotAdd.newInstance();
        dialogSpotAdd.setListener(new DialogSpotAdd.SpotAddListener() {
            @Override
            public void onSoundAdded() {
                openActivity(AddSoundActivity.class);
            }

            @Override
            public void onSpotAdded() {
                openActivity(AddSpotActivity.class);
            }

            @Override
            public void onVideoAdded() {
                // Request code 188 is the one onActivityResult checks, and maxSelectNum(1) means
                // at most one video comes back.
                PictureSelector.create(UserSpotActivity.this)
                        .openGallery(PictureMimeType.ofVideo())
                        .theme(R.style.MySelectorStyle)
                        .maxSelectNum(1)
                        .imageSpanCount(3)
                        .selectionMode(1)
                        .loadImageEngine(ImageEngine.getInstance())
                        .forResult(188);
            }
        });
        dialogSpotAdd.show(getSupportFragmentManager(), "add");
    }

    /**
     * Opens the detail screen only for a spot with a positive status; taps on status 0 or negative
     * rows do nothing.
     */
    private void onSpotClick(BaseQuickAdapter adapter, View view, int pos) {
        BaseSpotInfoBean spotInfoBean = this.adapter.getItem(pos);
        int status = spotInfoBean.getStatus();
        if (status > 0) {
            SpotDetailActivity.start(this, spotInfoBean.getId());
        }
    }

    /**
     * Handles the two child views registered in SpotListAdapter: the share icon opens a share
     * dialog and the more icon opens the edit dialog. Any other id is ignored.
     */
    private void onSpotChildClick(BaseQuickAdapter adapter, View view, int pos) {
        BaseSpotInfoBean spotInfoBean = this.adapter.getItem(pos);
        switch (view.getId()) {
            case R.id.iv_share:
                ShareDialog shareDialog = ShareDialog.newCancelInstance();
                shareDialog.setListener(new ShareDialog.OnShareActionListener() {
                    @Override
                    public void onShare(SHARE_MEDIA media) {
                        // A spot without an image is shared with an empty image string rather than
                        // null.
                        ShareUtils.shareContent(UserSpotActivity.this, media, "spot",
                                spotInfoBean.getId(), spotInfoBean.getName(), "",
                                spotInfoBean.getDescription(),
                                spotInfoBean.getImage() != null ? spotInfoBean.getImage().getImage() : "");
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onRightAction() {

                    }
                });
                shareDialog.show(getSupportFragmentManager(), "share");
                break;
            case R.id.iv_spot_more:
                // The flag tells the dialog whether the spot has a positive status, the same test
                // that gates opening its detail.
                DialogSpotEdit dialogSpotEdit = DialogSpotEdit.newInstance(spotInfoBean.getStatus() > 0);
                dialogSpotEdit.setListener(new DialogSpotEdit.SpotEditListener() {
                    @Override
                    public void onVideoSelected() {
                        // The dialog's onVideoSelected callback is the path that removes the spot.
                        deleteSpot(spotInfoBean);
                    }

                    @Override
                    public void edit() {
                        ManageSpotActivity.start(UserSpotActivity.this, spotInfoBean);
                    }
                });
                dialogSpotEdit.show(getSupportFragmentManager(), "edit");
                break;
        }
    }

    /**
     * On success the whole list is reloaded from page 1 rather than dropping the single row, so
     * paging state starts over. On failure only the error text is shown.
     */
    public final void deleteSpot(BaseSpotInfoBean spotInfoBean) {
        addDisposable(SpotDataSource.INSTANCE.removeSpot(spotInfoBean.getId())
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new BaseSubscriber<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse data) {
                        showToast("删除成功！");
                        refresh();
                    }

                    @Override
                    public void onFailure(String code, String error) {
                        showError(error);
                    }
                }));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 188) {
            List<LocalMedia> result = PictureSelector.obtainMultipleResult(data);
            // The picker allows one item, so only the first is taken and handed to
            // VideoViewActivity for preview and transcoding.
            LocalMedia sound = result.get(0);
            if (sound != null) {
                VideoViewActivity.start(this, sound);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before anything below can call addDisposable.
        disposables = new CompositeDisposable();
        setContentView(R.layout.activity_user_spot);
        findViewById(R.id.iv_back).setOnClickListener(backClickListener);
        findViewById(R.id.iv_more).setOnClickListener(view -> showAddDialog(view));
        tabLayout = findViewById(R.id.tb_type);
        ArrayList<CustomTabEntity> data = new ArrayList<>();
        data.add(new TabEntity("全部"));
        tabLayout.setTabData(data);
        recyclerView = findViewById(R.id.rv_spot);
        adapter = new SpotListAdapter();
        // Load more fires automatically at the end of the list, but not while the first page does
        // not fill the screen.
        adapter.getLoadMoreModule().setOnLoadMoreListener(() -> loadSpots());
        adapter.getLoadMoreModule().setAutoLoadMore(true);
        adapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((adapter1, view, pos) -> onSpotClick(adapter1, view, pos));
        adapter.setOnItemChildClickListener((adapter1, view, pos) -> onSpotChildClick(adapter1, view, pos));
        // Lets uploadDone receive the spot_create_success event.
        BusUtils.register(this);
        refresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The field is nulled so a later addDisposable builds a fresh container; adding to a
        // disposed CompositeDisposable would dispose the new subscription at once.
        if (disposables != null) {
            disposables.dispose();
            disposables = null;
        }
        BusUtils.unregister(this);
    }

    public void addDisposable(Disposable subscription) {
        if (disposables == null || disposables.isDisposed()) {
            disposables = new CompositeDisposable();
        }
        disposables.add(subscription);
    }

    /**
     * Requests the next page by incrementing page before the call: after refresh (page 0) it asks
     * for page 1, after page 3 it asks for page 4. A call made while a request is in flight is
     * dropped.
     */
    public final void loadSpots() {
        if (loading) {
            return;
        }
        page++;
        loading = true;
        addDisposable(loadDisposable = SpotDataSource.INSTANCE.loadMySpotList(page)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new BaseSubscriber<BaseListResponse<BaseSpotInfoBean>>() {
                    @Override
                    public void onFailure(String code, String error) {
                        loading = false;
                        hasMore = true;
                        if (isFinishing()) {
                            return;
                        }
                        // A failed first page clears the list. A failed later page keeps the items
                        // already shown.
                        if (page == 1) {
                            adapter.setList(null);
                        } else {
                            // A failed later page is requested again on the next load more.
                            page--;
                        }
                        // loadMoreComplete rather than loadMoreEnd keeps the footer ready for
                        // another attempt.
                        adapter.getLoadMoreModule().loadMoreComplete();
                    }

                    @Override
                    public void onSuccess(BaseListResponse<BaseSpotInfoBean> data) {
                        // loading is cleared before the isFinishing check, so the flag resets even
                        // when the UI update is skipped.
                        loading = false;
                        if (isFinishing()) {
                            return;
                        }
                        List<BaseSpotInfoBean> resultList = data.getData();
                        // A null data list leaves both the list and the load-more footer
                        // untouched.
                        if (resultList != null) {
                            // 20 items count as a full page: 20 means another page may exist and
                            // ends with loadMoreComplete, while 19 means this was the last and
                            // ends with loadMoreEnd.
                            hasMore = resultList.size() >= 20;
                            if (page == 1) {
                                adapter.setList(resultList);
                                // The empty view is set only when the first page comes back with
                                // no items.
                                if (adapter.getItemCount() == 0) {
                                    adapter.setEmptyView(R.layout.view_no_data);
                                }
                            } else {
                                adapter.addData(resultList);
                            }
                            if (hasMore) {
                                adapter.getLoadMoreModule().loadMoreComplete();
                            } else {
                                adapter.getLoadMoreModule().loadMoreEnd();
                            }
                        }
                    }
                }));
    }

    /**
     * Restarts paging at page 1. Clearing loading lets the guard in loadSpots pass the new
     * request. Resetting page to 0 makes loadSpots request page 1, so onSuccess replaces the list
     * instead of appending to it.
     */
    public final void refresh() {
        // A request still running is cancelled so the refresh is not dropped.
        if (loadDisposable != null) {
            loadDisposable.dispose();
        }
        loading = false;
        page = 0;
        loadSpots();
    }

    /**
     * BusUtils calls this on the main thread when spot_create_success is posted, so a newly
     * created spot appears.
     */
    @BusUtils.Bus(tag = "spot_create_success", threadMode = BusUtils.ThreadMode.MAIN)
    public void uploadDone() {
        refresh();
    }

    /**
     * Tab model for CommonTabLayout that carries only a title; both icon ids are 0.
     */
    public class TabEntity implements CustomTabEntity {
        public String title;

        public TabEntity(String title) {
            this.title = title;
        }

        @Override
        public String getTabTitle() {
            return title;
        }

        @Override
        public int getTabSelectedIcon() {
            return 0;
        }

        @Override
        public int getTabUnselectedIcon() {
            return 0;
        }
    }

    /**
     * Binds each spot to item_user_spot. The share and more icons are registered as child click
     * views, so their taps reach onSpotChildClick. Implementing LoadMoreModule is what gives
     * onCreate the load-more module.
     */
    public class SpotListAdapter extends BaseQuickAdapter<BaseSpotInfoBean, BaseViewHolder> implements LoadMoreModule {

        public SpotListAdapter() {
            super(R.layout.item_user_spot);
            addChildClickViewIds(R.id.iv_share, R.id.iv_spot_more);
        }

        @Override
        public void convert(@NonNull BaseViewHolder holder, BaseSpotInfoBean data) {
            holder.setText(R.id.tv_spot, data.getName());
            // Without an image the view is cleared, so a recycled row does not keep the previous
            // spot's picture.
            if (data.getImage() != null) {
                ImageLoader.loadRounded6Dp((ImageView) holder.findView(R.id.iv_spot), ImageUrlHelper.getFullUrl(data.getImage().getImage()));
            } else {
                ImageLoader.clearImage((ImageView) holder.findView(R.id.iv_spot));
            }
            holder.setText(R.id.tv_hot, String.valueOf(data.getHot()));
            // The sound count followed by a fixed suffix character.
            holder.setText(R.id.tv_count, String.valueOf((data.getSound()) + "集"));
            // Status 1 and 2 hide the status label and show the share view. Status 0 shows a grey
            // label and hides sharing. Any other value shows an orange label and also hides
            // sharing.
            int status = data.getStatus();
            if (status == 1 || status == 2) {
                holder.setGone(R.id.tv_status, true);
                holder.setGone(R.id.v_spot_share, false);
            } else if (status == 0) {
                holder.setGone(R.id.tv_status, false);
                holder.setText(R.id.tv_status, "审核中");
                holder.setTextColor(R.id.tv_status, Color.parseColor("#A0A0A0"));
                holder.setGone(R.id.v_spot_share, true);
            } else {
                holder.setGone(R.id.tv_status, false);
                holder.setText(R.id.tv_status, "未通过");
                holder.setTextColor(R.id.tv_status, Color.parseColor("#FF744B"));
                holder.setGone(R.id.v_spot_share, true);
            }
        }
    }
}
