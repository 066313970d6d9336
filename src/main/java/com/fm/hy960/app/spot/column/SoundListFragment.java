/*
 * Shows a spot's column items for playback. Arguments supply the spot info, id and a sound flag;
 * the flag decides whether the sort control appears, and loadColumnList fills SoundAdapter.
 * Tapping a row records it as playing, hands the whole list and that index to PlayerManager, and
 * opens SpotPlayerActivity. The location icon starts driving-route navigation. playingIndex is
 * shared state: row taps, "play_meta_change" bus events and sort flips all update it, and convert
 * highlights the matching row. Flipping the sort reverses both the adapter's list and the player's
 * playlist, so the two orders stay aligned.
 */
package com.fm.hy960.app.spot.column;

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
import com.blankj.utilcode.util.BusUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fm.hy960.R;
import com.fm.hy960.app.HyApplication;
import com.fm.hy960.app.spot.SpotPlayerActivity;
import com.fm.hy960.bean.BaseListResponse;
import com.fm.hy960.bean.MusicBean;
import com.fm.hy960.bean.spot.SpotColumnItemBean;
import com.fm.hy960.bean.spot.SpotInfoBean;
import com.fm.hy960.data.source.remote.SpotDataSource;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.Collections;

import net.ellazo.BaseSubscriber;

import app.media3.PlayerManager;

import rx.RxSchedulers;

import app.media4.TimeUtils;

public class SoundListFragment extends BaseFragment {
    /**
     * Only controls whether the sort group is visible.
     */
    public boolean isSound = false;
    public long spotId = 0;
    /**
     * Deserialized from the arguments and passed along with the list on every
     * PlayerManager.playList call.
     */
    public SpotInfoBean spotInfo = null;
    public CompositeDisposable disposables;

    public RecyclerView recyclerView;
    public SoundAdapter adapter;

    public TextView sortText;
    public ImageView sortIcon;

    /**
     * -1 means no row of this list is playing; otherwise it is the adapter position convert
     * highlights.
     */
    public int playingIndex = -1;
    public boolean ascending = true;


    /**
     * Spot info, sound flag and id go into the arguments bundle, which initView reads back; the
     * title is set on the fragment directly.
     */
    public static SoundListFragment newInstance(SpotInfoBean info, long spotId, String title, boolean isSound) {
        SoundListFragment fragment = new SoundListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("info", info);
        bundle.putBoolean("sound", isSound);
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
        disposables = new CompositeDisposable();

        Bundle arguments = getArguments();
        if (null != arguments) {
            spotInfo = (SpotInfoBean) getArguments().getSerializable("info");
            // A missing "id" leaves spotId at 0, so loadColumnList fetches nothing.
            spotId = getArguments().getLong("id", 0L);
            isSound = getArguments().getBoolean("sound", false);
        }

        sortText = rootView.findViewById(R.id.tv_up);
        sortIcon = rootView.findViewById(R.id.iv_up);
        sortIcon.setOnClickListener(this::onSortClick);

        rootView.findViewById(R.id.gp_up).setVisibility(isSound ? View.VISIBLE : View.GONE);

        recyclerView = rootView.findViewById(R.id.rv_items);
        adapter = new SoundAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this::onPlayClick);
        // A row tap starts playback, while a tap on the location icon inside the row navigates
        // instead.
        adapter.setOnItemChildClickListener(this::onRouteClick);

        // Registered after the adapter exists, because setPlayInfo refreshes it; onDestroy
        // unregisters.
        BusUtils.register(this);

        updateSortView();
    }

    /**
     * The list is reversed in place rather than reloaded, and convert's numbering follows the
     * flag, so items keep their numbers.
     */
    private void onSortClick(View view) {
        ascending = !ascending;
        updateSortView();

        Collections.reverse(this.adapter.getData());
        if (playingIndex >= 0) {
            // Keeps the highlight on the same item after the reversal: with 5 items and index 1
            // playing, the new index is 5 - 1 - 1 = 3.
            playingIndex = this.adapter.getData().size() - 1 - playingIndex;
        }
        adapter.notifyDataSetChanged();

        // Reverses the player's own queue too, so the player's indexes keep matching adapter
        // positions.
        PlayerManager.reversePlaylist();
    }

    private void onPlayClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // Set before syncPlaylist so the player starts at the tapped row.
        playingIndex = position;
        syncPlaylist();
        SpotPlayerActivity.start(getContext());
    }

    private void onRouteClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        SpotColumnItemBean item = this.adapter.getItem(position);
        Poi end = new Poi(item.getName(), new LatLng(item.getLat(), item.getLon()), null);
        AmapNaviParams params = new AmapNaviParams(null, null, end, AmapNaviType.DRIVER, AmapPageType.ROUTE);
        AmapNaviPage.getInstance().showRouteActivity(HyApplication.getInstance(), params, null);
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

    @BusUtils.Bus(tag = "play_meta_change", threadMode = BusUtils.ThreadMode.MAIN)
    public void setPlayInfo(MusicBean musicBean) {
        // A null event or a non-"spot" track clears the highlight on this list.
        if (musicBean == null || !"spot".equals(musicBean.getType())) {
            playingIndex = -1;
            adapter.notifyDataSetChanged();
            return;
        }
        // Linear scan; the first item whose id equals the track id becomes the playing row.
        int index = 0;
        for (SpotColumnItemBean item : adapter.getData()) {
            if (item.getId() == musicBean.getId().longValue()) {
                playingIndex = index;
                adapter.notifyDataSetChanged();
                return;
            }
            index++;
        }
        // The track is not in this list, so no row is highlighted.
        playingIndex = -1;
        adapter.notifyDataSetChanged();
    }

    public void addDisposable(Disposable disposable) {
        if (null != disposables && !disposables.isDisposed()) {
            disposables.add(disposable);
        }
    }

    @Override
    public void loadData() {
        loadColumnList();
    }

    /**
     * Fetches the spot's column list and replaces the adapter's contents; failures are ignored and
     * the old rows stay.
     */
    public final void loadColumnList() {
        if (spotId <= 0) {
            return;
        }
        addDisposable(SpotDataSource.INSTANCE.loadColumnList(spotId)
                .compose(RxSchedulers.applySchedulers()).subscribeWith(new BaseSubscriber<BaseListResponse<SpotColumnItemBean>>() {
                    @Override
                    public void onFailure(String code, String msg) {

                    }

                    @Override
                    public void onSuccess(BaseListResponse<SpotColumnItemBean> response) {
                        adapter.setList(response.getData());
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
        // Unregisters from the bus first so no play event refreshes the adapter while the fragment
        // is torn down.
        BusUtils.unregister(this);
        if (null != disposables && !disposables.isDisposed()) {
            disposables.clear();
        }
        super.onDestroy();
    }

    /**
     * Sends the whole list in its current display order, with playingIndex as the starting
     * position.
     */
    public void syncPlaylist() {
        PlayerManager.playList(spotInfo, adapter.getData(), playingIndex);
    }

    /**
     * Restarts playback from the first row in the current order, whatever was playing before.
     */
    public void resetPlayback() {
        playingIndex = 0;
        PlayerManager.playList(spotInfo, adapter.getData(), playingIndex);
    }

    public class SoundAdapter extends BaseQuickAdapter<SpotColumnItemBean, BaseViewHolder> {
        public SoundAdapter() {
            super(R.layout.item_spot_sound);
            // Only the location icon reports child clicks; a tap elsewhere on the row goes to
            // onPlayClick.
            addChildClickViewIds(R.id.iv_location);
        }

        @Override
        public void convert(@NonNull BaseViewHolder baseViewHolder, SpotColumnItemBean entity) {
            int pos = getItemPosition(entity);
            // Descending numbering counts down: with 4 items, position 0 shows 4 and position 3
            // shows 1.
            baseViewHolder.setText(R.id.tv_num, String.valueOf(ascending ? pos + 1 : getItemCount() - pos));
            // The number and title use the selected state to mark the row at playingIndex.
            baseViewHolder.findView(R.id.tv_num).setSelected(pos == playingIndex);
            baseViewHolder.setText(R.id.tv_title, entity.getName());
            baseViewHolder.findView(R.id.tv_title).setSelected(pos == playingIndex);
            baseViewHolder.setText(R.id.tv_count, String.valueOf(entity.getView()));
            baseViewHolder.setText(R.id.tv_duration, TimeUtils.formatDuration(entity.getTimeLimit() * 1000));
            // getTime is treated as epoch milliseconds and shown as year and month.
            baseViewHolder.setText(R.id.tv_time, com.blankj.utilcode.util.TimeUtils.millis2String(entity.getTime(), "yyyy-MM"));

            // Rows whose latitude is zero or negative hide the route view.
            baseViewHolder.setGone(R.id.v_route, entity.getLat() <= 0);
        }
    }
}
