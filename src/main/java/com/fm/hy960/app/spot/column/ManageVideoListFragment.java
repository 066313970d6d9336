/*
 * Lists one spot column's items for management, with no sort control and no navigation. The "id"
 * argument selects the spot, and loadSpotList fills VideoManageAdapter from the server. Rows are
 * numbered from 1 in the order received and carry title, view count, duration, month and a
 * review-status label. The only clickable child is the more icon, which opens an edit dialog; its
 * VideoEditCallback deletes the item through removeSoundItem, which reloads the list. Requests
 * join the CompositeDisposable that initView creates and onDestroy clears.
 */
package com.fm.hy960.app.spot.column;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import cn.ixtatia.base.ui.base.BaseFragment;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fm.hy960.R;
import com.fm.hy960.bean.BaseListResponse;
import com.fm.hy960.bean.BaseResponse;
import com.fm.hy960.bean.spot.SpotColumnItemBean;
import com.fm.hy960.data.source.remote.SpotDataSource;
import com.fm.hy960.widget.dialog.DialogSpotEdit;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import net.ellazo.BaseSubscriber;

import rx.RxSchedulers;

import app.media4.TimeUtils;

public class ManageVideoListFragment extends BaseFragment {

    public RecyclerView recyclerView;
    public VideoManageAdapter adapter;

    public CompositeDisposable disposables;
    /**
     * Stays 0 until initView reads the argument; loadSpotList returns early while it is zero or
     * negative.
     */
    public long spotId = 0;

    /**
     * The id travels in the arguments bundle under "id"; the title is set on the fragment
     * directly.
     */
    public static ManageVideoListFragment newInstance(long spotId, String title) {
        ManageVideoListFragment fragment = new ManageVideoListFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("id", spotId);
        fragment.setArguments(bundle);
        fragment.setTitle(title);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_spot_column;
    }

    @Override
    public void initView() {
        // Must exist before the first request, because addDisposable ignores subscriptions while
        // it is null.
        disposables = new CompositeDisposable();

        Bundle arguments = getArguments();
        if (null != arguments) {
            // A bundle without "id" leaves spotId at 0, so nothing loads.
            spotId = getArguments().getLong("id", 0L);
        }

        recyclerView = rootView.findViewById(R.id.rv_items);
        adapter = new VideoManageAdapter();
        recyclerView.setAdapter(adapter);
        // Only iv_more is registered as a child view, so every child click opens the edit dialog.
        adapter.setOnItemChildClickListener(this::onChildClick);
    }

    private void onChildClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        //弹窗-编辑/删除
        DialogSpotEdit edit = DialogSpotEdit.newInstance(false);
        // A fresh dialog and callback per tap; the callback keeps the tapped row's position.
        edit.setListener(new VideoEditCallback(this, position));
        edit.show(getChildFragmentManager(), "edit");
    }

    /**
     * Subscriptions arriving while the composite is null or disposed are not tracked and will not
     * be cleared in onDestroy.
     */
    public void addDisposable(Disposable disposable) {
        if (null != disposables && !disposables.isDisposed()) {
            disposables.add(disposable);
        }
    }

    @Override
    public void loadData() {
        loadSpotList();
    }

    public final void loadSpotList() {
        if (spotId <= 0) {
            return;
        }
        addDisposable(SpotDataSource.INSTANCE.loadSpotColumnItemInfo(spotId)
                .compose(RxSchedulers.applySchedulers()).subscribeWith(new BaseSubscriber<BaseListResponse<SpotColumnItemBean>>() {
                    // Failures are ignored and the list keeps its previous contents.
                    @Override
                    public void onFailure(String code, String msg) {

                    }

                    @Override
                    public void onSuccess(BaseListResponse<SpotColumnItemBean> response) {
                        adapter.setList(response.getData());
                    }
                }));
    }

    /**
     * Deletes by item id on the server; success refetches the whole list so numbering is rebuilt,
     * and failure shows the server message.
     */
    public final void removeSoundItem(SpotColumnItemBean bean) {
        addDisposable(SpotDataSource.INSTANCE.removeSoundItem(bean.getId())
                .compose(RxSchedulers.applySchedulers()).subscribeWith(new BaseSubscriber<BaseResponse>() {

                    @Override
                    public void onSuccess(BaseResponse response) {
                        showSuccess("删除成功！");
                        loadSpotList();
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        showError(msg);
                    }
                }));
    }

    @Override
    public void onResumeLoaded() {
    }

    @Override
    public void onDestroy() {
        // clear cancels pending requests so their callbacks do not reach the adapter after
        // destruction.
        if (null != disposables && !disposables.isDisposed()) {
            disposables.clear();
        }
        super.onDestroy();
    }

    public class VideoManageAdapter extends BaseQuickAdapter<SpotColumnItemBean, BaseViewHolder> {
        public VideoManageAdapter() {
            super(R.layout.item_spot_video_manage);
            // Registers only the more icon for child clicks.
            addChildClickViewIds(R.id.iv_more);
        }

        @Override
        public void convert(@NonNull BaseViewHolder baseViewHolder, SpotColumnItemBean entity) {
            int pos = getItemPosition(entity);
            // No sort flag here, so numbering always counts up: position 0 shows 1, position 4
            // shows 5.
            baseViewHolder.setText(R.id.tv_num, String.valueOf(pos + 1));
            baseViewHolder.setText(R.id.tv_title, entity.getName());
            baseViewHolder.setText(R.id.tv_count, String.valueOf(entity.getView()));
            baseViewHolder.setText(R.id.tv_duration, TimeUtils.formatDuration(entity.getTimeLimit() * 1000));
            // getTime is treated as epoch milliseconds and shown as year and month.
            baseViewHolder.setText(R.id.tv_time, com.blankj.utilcode.util.TimeUtils.millis2String(entity.getTime(), "yyyy-MM"));


            // Status 1 or 2 hides the label, 0 shows a grey "under review" label, and any other
            // value shows an orange "not passed" label.
            int status = entity.getStatus();
            if (status == 1 || status == 2) {
                baseViewHolder.setGone(R.id.tv_status, true);
            } else if (status == 0) {
                baseViewHolder.setGone(R.id.tv_status, false);
                baseViewHolder.setText(R.id.tv_status, "审核中");
                baseViewHolder.setTextColor(R.id.tv_status, Color.parseColor("#A0A0A0"));
            } else {
                baseViewHolder.setGone(R.id.tv_status, false);
                baseViewHolder.setText(R.id.tv_status, "未通过");
                baseViewHolder.setTextColor(R.id.tv_status, Color.parseColor("#FF744B"));
            }
        }
    }

    /**
     * Static class that holds the fragment and the row position captured when the dialog was
     * opened.
     */
    private static class VideoEditCallback implements DialogSpotEdit.SpotEditListener {
        private final ManageVideoListFragment fragment;
        private final int position;

        public VideoEditCallback(ManageVideoListFragment fragment, int position) {
            this.fragment = fragment;
            this.position = position;
        }

        @Override
        public void edit() {
            // nothing to do
        }

        @Override
        public void onVideoSelected() {
            // The item is read at the stored position at the moment of the choice, then deleted on
            // the server.
            SpotColumnItemBean bean = fragment.adapter.getItem(position);
            fragment.removeSoundItem(bean);
        }
    }
}
