/*
 * Shows one column's videos as a numbered list and, on a tap, opens the video player screen with
 * the whole list and the tapped position. newInstance stores both the column id and a spot id in
 * the arguments; initView reads them back and sets up the adapter and the click handler. loadData
 * fetches the column items into the adapter. Any audio playing through PlayerManager is stopped
 * before the video screen opens, and request subscriptions are gathered in a CompositeDisposable
 * that onDestroy clears.
 */
package com.fm.hy960.app.spot.column;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.ixtatia.base.ui.base.BaseFragment;

import app.media4.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fm.hy960.R;
import com.fm.hy960.app.spot.VideoActivity;
import com.fm.hy960.bean.BaseListResponse;
import com.fm.hy960.bean.spot.SpotColumnItemBean;
import com.fm.hy960.data.source.remote.SpotDataSource;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

import androidx.annotation.NonNull;

import net.ellazo.BaseSubscriber;

import app.media3.PlayerManager;

import rx.RxSchedulers;


public class VideoListFragment extends BaseFragment {
    /**
     * Created in initView; holds request subscriptions until onDestroy clears them.
     */
    public CompositeDisposable compositeDisposable;

    public RecyclerView recyclerView;
    public VideoAdapter adapter;
    /**
     * A value of 0 or below blocks loading in loadColumnItems.
     */
    public long columnId = 0;
    /**
     * Not used for loading; it is only passed on to VideoActivity when an item is tapped.
     */
    public long spotId = 0;

    /**
     * Both ids go into the arguments under "id" and "spot_id"; the title is set on the fragment.
     */
    public static VideoListFragment newInstance(long columnId, String title, long spotId) {
        VideoListFragment fragment = new VideoListFragment();
        Bundle params = new Bundle();
        params.putLong("id", columnId);
        params.putLong("spot_id", spotId);
        fragment.setArguments(params);
        fragment.setTitle(title);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_spot_column;
    }

    @Override
    public void initView() {
        compositeDisposable = new CompositeDisposable();
        if (getArguments() != null) {
            // Missing arguments leave both ids at 0.
            columnId = getArguments().getLong("id", 0);
            spotId = getArguments().getLong("spot_id", 0);
        }
        recyclerView = rootView.findViewById(R.id.rv_items);
        adapter = new VideoAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((adapter, view1, position) -> onItemClick(adapter, view1, position));
    }

    public void addDisposable(Disposable disposable) {
        // Without a live container the subscription is not recorded and cannot be cancelled in
        // onDestroy.
        if (compositeDisposable == null || compositeDisposable.isDisposed()) {
            return;
        }
        compositeDisposable.add(disposable);
    }

    @Override
    public void onResumeLoaded() {
    }

    @Override
    public void loadData() {
        loadColumnItems();
    }

    public final void loadColumnItems() {
        // Skips the request when no valid column id was supplied.
        if (columnId <= 0) {
            return;
        }
        // The subscriber is tracked via addDisposable so leaving the screen cancels it.
        addDisposable(SpotDataSource.INSTANCE.loadColumnList(columnId)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new BaseSubscriber<BaseListResponse<SpotColumnItemBean>>() {
                    // Errors are ignored; earlier rows stay shown.
                    @Override
                    public void onFailure(String errCode, String message) {

                    }

                    @Override
                    public void onSuccess(BaseListResponse<SpotColumnItemBean> baseListResponse) {
                        // Replaces the adapter's rows with the response list.
                        adapter.setList(baseListResponse.getData());
                    }
                }));
    }

    private void onItemClick(BaseQuickAdapter adapter, View view1, int position) {
        // Playback through PlayerManager is stopped first so it does not keep playing under the
        // video screen.
        if (PlayerManager.isPlaying()) {
            PlayerManager.stop();
        }
        // A new ArrayList copies the adapter's rows, so later changes to the adapter do not change
        // the list handed over; position tells the player which entry to start with.
        VideoActivity.launch(getActivity(), spotId, new ArrayList<>(this.adapter.getData()), position);
    }

    @Override
    public void onDestroy() {
        if (compositeDisposable != null && !compositeDisposable.isDisposed()) {
            // clear() cancels pending requests and keeps the container reusable.
            compositeDisposable.clear();
        }

        super.onDestroy();
    }

    public class VideoAdapter extends BaseQuickAdapter<SpotColumnItemBean, BaseViewHolder> {
        public VideoAdapter() {
            super(R.layout.item_spot_video);
        }

        @Override
        public void convert(@NonNull BaseViewHolder helper, SpotColumnItemBean item) {
            // 1-based row number: position 0 shows "1".
            helper.setText(R.id.tv_num, String.valueOf(getItemPosition(item) + 1));
            helper.setText(R.id.tv_title, item.getName());
            helper.setText(R.id.tv_count, String.valueOf(item.getView()));
            // The time limit is multiplied by 1000 before formatting, so a value of 90 is passed
            // as 90000.
            helper.setText(R.id.tv_duration, TimeUtils.formatDuration(item.getTimeLimit() * 1000));
            // The item's millisecond timestamp is reduced to year and month.
            helper.setText(R.id.tv_time, com.blankj.utilcode.util.TimeUtils.millis2String(item.getTime(), "yyyy-MM"));
        }
    }
}
