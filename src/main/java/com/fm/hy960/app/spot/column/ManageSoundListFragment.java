/*
 * Lists the items of one spot column for management. The spot id from the arguments drives a load
 * whose result fills SoundManageAdapter. Each row shows a running number, title, view count,
 * duration, month and review status. The sort control only reverses the adapter's list in place,
 * and convert derives row numbers from the ascending flag, so each item keeps its number. A
 * location tap opens driving-route navigation to the item's coordinates; a more tap opens an edit
 * dialog whose SoundEditCallback deletes the item and then reloads the list. Every request joins
 * the CompositeDisposable that initView creates and onDestroy clears.
 */
package com.fm.hy960.app.spot.column;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import cn.ixtatia.base.ui.base.BaseFragment;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Poi;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapNaviParams;
import com.amap.api.navi.AmapNaviType;
import com.amap.api.navi.AmapPageType;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fm.hy960.R;
import com.fm.hy960.app.HyApplication;
import com.fm.hy960.bean.BaseListResponse;
import com.fm.hy960.bean.BaseResponse;
import com.fm.hy960.bean.spot.SpotColumnItemBean;
import com.fm.hy960.data.source.remote.SpotDataSource;
import com.fm.hy960.widget.dialog.DialogSpotEdit;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.Collections;

import net.ellazo.BaseSubscriber;

import rx.RxSchedulers;

import app.media4.TimeUtils;

public class ManageSoundListFragment extends BaseFragment {

    public RecyclerView recyclerView;
    public SoundManageAdapter adapter;

    public TextView sortText;
    public ImageView sortIcon;

    public CompositeDisposable disposables;
    /**
     * Stays 0 until initView reads the argument; loadSpotList does nothing while it is zero or
     * negative.
     */
    public long spotId = 0;
    /**
     * Read by updateSortView for the label and by the adapter for row numbering; it starts true,
     * so the first list is numbered upward from 1.
     */
    public boolean ascending = true;


    /**
     * The id goes into the arguments bundle under "id", where initView reads it back; the title is
     * set on the fragment directly, not through the bundle.
     */
    public static ManageSoundListFragment newInstance(long spotId, String title) {
        ManageSoundListFragment fragment = new ManageSoundListFragment();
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
        // Created before anything can call addDisposable, which drops subscriptions while this is
        // null.
        disposables = new CompositeDisposable();

        Bundle arguments = getArguments();
        if (null != arguments) {
            // A bundle without "id" leaves spotId at 0, so no list is ever loaded.
            spotId = getArguments().getLong("id", 0L);
        }

        sortText = rootView.findViewById(R.id.tv_up);
        sortIcon = rootView.findViewById(R.id.iv_up);
        sortIcon.setOnClickListener(this::onSortClick);

        // Unlike SoundListFragment, this screen shows the sort group unconditionally.
        rootView.findViewById(R.id.gp_up).setVisibility(View.VISIBLE);

        recyclerView = rootView.findViewById(R.id.rv_items);
        adapter = new SoundManageAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(this::onChildClick);

        // Sets the label and icon for the initial ascending state before any click.
        updateSortView();
    }

    /**
     * Flips the order by reversing the loaded list in place instead of fetching it again. Take
     * three items numbered 1, 2, 3 in ascending order: after the flip the former last item sits at
     * position 0, and convert shows 3 - 0 = 3 for it. Every item keeps its number; only the order
     * changes.
     */
    private void onSortClick(View view) {
        ascending = !ascending;
        updateSortView();

        Collections.reverse(this.adapter.getData());
        adapter.notifyDataSetChanged();
    }

    private void onChildClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        if (view.getId() == R.id.iv_location) {
            // 定位
            SpotColumnItemBean item = this.adapter.getItem(position);
            // Only an end point is built from the item's name and coordinates; the Poi gets no id,
            // and the start and waypoint arguments of AmapNaviParams are null.
            Poi end = new Poi(item.getName(), new LatLng(item.getLat(), item.getLon()), null);
            AmapNaviParams params = new AmapNaviParams(null, null, end, AmapNaviType.DRIVER, AmapPageType.ROUTE);
            // Launched with the application context rather than the fragment's.
            AmapNaviPage.getInstance().showRouteActivity(HyApplication.getInstance(), params, null);
        } else {
            //弹窗-编辑/删除
            DialogSpotEdit edit = DialogSpotEdit.newInstance(false);
            // Each tap creates a new dialog and callback, and each callback holds the position of
            // the row that was tapped.
            edit.setListener(new SoundEditCallback(this, position));
            edit.show(getChildFragmentManager(), "edit");
        }
    }

    public final void updateSortView() {
        if (ascending) {
            sortText.setText("正序");
            sortIcon.setImageResource(R.drawable.dblk_icon_zx);
        } else {
            sortText.setText("倒序");
            sortIcon.setImageResource(R.drawable.dblk_icon_dx);
        }
    }

    /**
     * Adds the subscription only while the composite exists and is not disposed; otherwise it is
     * not tracked and onDestroy will not clear it.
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

    /**
     * Fetches the column items for spotId and replaces the adapter's whole contents with the
     * result.
     */
    public final void loadSpotList() {
        if (spotId <= 0) {
            return;
        }
        addDisposable(SpotDataSource.INSTANCE.loadSpotColumnItemInfo(spotId)
                .compose(RxSchedulers.applySchedulers()).subscribeWith(new BaseSubscriber<BaseListResponse<SpotColumnItemBean>>() {
                    // Failures are ignored, so the list keeps whatever it showed before.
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
     * Deletes one item on the server by its id. On success the whole list is fetched again instead
     * of removing the row locally, so the numbering is rebuilt; on failure the server message is
     * shown.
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
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // clear cancels the pending requests so their callbacks do not touch the adapter after
        // destruction, and it leaves the composite itself usable.
        if (null != disposables && !disposables.isDisposed()) {
            disposables.clear();
        }
        super.onDestroy();
    }

    public class SoundManageAdapter extends BaseQuickAdapter<SpotColumnItemBean, BaseViewHolder> {
        public SoundManageAdapter() {
            super(R.layout.item_spot_sound_manage);
            // Both icons report child clicks; onChildClick treats any id other than iv_location as
            // the more icon.
            addChildClickViewIds(R.id.iv_location, R.id.iv_more);
        }

        @Override
        public void convert(@NonNull BaseViewHolder baseViewHolder, SpotColumnItemBean entity) {
            // getItemPosition finds this entity in the adapter's data. When descending with 4
            // items, position 0 shows 4 - 0 = 4 and position 3 shows 1.
            int pos = getItemPosition(entity);
            baseViewHolder.setText(R.id.tv_num, String.valueOf(ascending ? pos + 1 : getItemCount() - pos));
            baseViewHolder.setText(R.id.tv_title, entity.getName());
            baseViewHolder.setText(R.id.tv_count, String.valueOf(entity.getView()));
            baseViewHolder.setText(R.id.tv_duration, TimeUtils.formatDuration(entity.getTimeLimit() * 1000));
            // getTime is read as epoch milliseconds and shown as year and month only.
            baseViewHolder.setText(R.id.tv_time, com.blankj.utilcode.util.TimeUtils.millis2String(entity.getTime(), "yyyy-MM"));

            // Items whose latitude is zero or negative get no route view.
            baseViewHolder.setGone(R.id.v_route, entity.getLat() <= 0);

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
     * Static class that holds an explicit fragment reference and the row position captured when
     * the dialog was opened.
     */
    private static class SoundEditCallback implements DialogSpotEdit.SpotEditListener {
        private final ManageSoundListFragment fragment;
        private final int position;

        public SoundEditCallback(ManageSoundListFragment fragment, int position) {
            this.fragment = fragment;
            this.position = position;
        }

        @Override
        public void edit() {
            // nothing to do
        }

        @Override
        public void onVideoSelected() {
            // The item is read at the stored position only now, from whatever the adapter holds at
            // the moment of the choice, and is then deleted on the server.
            SpotColumnItemBean bean = fragment.adapter.getItem(position);
            fragment.removeSoundItem(bean);
        }
    }
}
