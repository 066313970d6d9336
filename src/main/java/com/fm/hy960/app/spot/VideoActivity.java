/*
 * Plays the videos of one spot's column list, shows that list twice in two layouts, and shows
 * nearby recommendations. launch packs the items, spot id and start position into the intent;
 * onCreate reads them, builds the adapters, attaches the player from VideoViewHelper and plays the
 * item at selectedPosition. Clicking an item in either list updates selectedPosition, redraws both
 * lists so the highlight moves, and plays the new item. The large list sits in a bottom sheet, and
 * the nearby request is disposed in finish.
 */
package com.fm.hy960.app.spot;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.BarUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fm.hy960.R;
import com.fm.hy960.app.base.HyBaseActivity;
import com.fm.hy960.bean.BaseListResponse;
import com.fm.hy960.bean.spot.BaseSpotInfoBean;
import com.fm.hy960.bean.spot.SpotColumnItemBean;
import com.fm.hy960.data.source.remote.SpotDataSource;
import com.fm.hy960.widget.LayoutDecoration;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import com.chad.library.adapter.base.listener.OnItemClickListener;

import io.reactivex.disposables.Disposable;

import net.ellazo.BaseSubscriber;

import rx.RxSchedulers;

import app.media4.TimeUtils;

import java.util.ArrayList;

public class VideoActivity extends HyBaseActivity implements OnItemClickListener {

    public NestedScrollView scrollContent;
    public VideoViewHelper videoHelper;
    public FrameLayout videoContainer;
    public RecyclerView smallRecycler, recommendRecycler;
    public RecyclerView largeRecycler;
    public VideoItemAdapter largeAdapter;
    public VideoSmallAdapter smallAdapter;
    public NearbyAdapter nearbyAdapter;
    /**
     * Both adapters receive this one list, so a position in either list refers to the same item.
     */
    public ArrayList<SpotColumnItemBean> columnItems = new ArrayList<>();
    /**
     * Index into columnItems of the playing item; both adapters compare each row against it to
     * decide the highlight.
     */
    public int selectedPosition = 0;

    public ConstraintLayout videoLayout;
    public BottomSheetBehavior bottomSheet;

    public long spotId;

    /**
     * Holds the nearby-recommendation request so finish can cancel it.
     */
    public Disposable requestDisposable = null;

    public static void launch(Context context, long spotId, ArrayList<SpotColumnItemBean> columnItems, int position) {
        Intent intent = new Intent(context, VideoActivity.class);
        // The list is passed as a Serializable extra; onCreate finishes at once when "data" is
        // absent.
        intent.putExtra("data", columnItems);
        intent.putExtra("id", spotId);
        intent.putExtra("position", position);
        context.startActivity(intent);
    }

    @Override
    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
        // Clicking the item that is already playing does nothing, so it is not restarted.
        if (selectedPosition == position) return;
        selectedPosition = position;
        // Both lists show the highlight, so both are redrawn whichever one was clicked.
        largeAdapter.notifyDataSetChanged();
        smallAdapter.notifyDataSetChanged();
        playSelected();
    }

    @Override
    public void finish() {
        super.finish();
        applyExitTransition();
        //销毁请求
        if (requestDisposable != null && !requestDisposable.isDisposed()) {
            requestDisposable.dispose();
            requestDisposable = null;
        }
    }

    @Override
    public void onBackPressed() {
        // The player gets the press first; the activity goes back only when the player reports it
        // did not consume it.
        if (!videoHelper.handleBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        setTransitionType(1);
        applyEnterTransition();
        BarUtils.setStatusBarColor(this, 0xFF000000);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        // Without the column list there is nothing to play, so the screen closes before any view
        // lookup or adapter setup.
        if (getIntent() == null || !getIntent().hasExtra("data")) {
            finish();
            return;
        }
        // Missing extras fall back to id 0 and position 0.
        spotId = getIntent().getLongExtra("id", 0);
        columnItems = (ArrayList<SpotColumnItemBean>) getIntent().getSerializableExtra("data");
        selectedPosition = getIntent().getIntExtra("position", 0);
        videoHelper = new VideoViewHelper(this);
        // Registered as an observer so the player pauses, resumes and is released together with
        // this activity.
        getLifecycle().addObserver(videoHelper);
        videoContainer = findViewById(R.id.vVideoViewContainer);
        smallRecycler = findViewById(R.id.rv_items);
        recommendRecycler = findViewById(R.id.rv_recommend);
        largeRecycler = findViewById(R.id.rv_items_large);
        scrollContent = findViewById(R.id.v_content);
        videoLayout = findViewById(R.id.cl_video);
        bottomSheet = BottomSheetBehavior.from(videoLayout);
        // The large list starts hidden; the more-video button expands it and the close button
        // hides it again.
        bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
        findViewById(R.id.iv_back).setOnClickListener(backClickListener);
        findViewById(R.id.iv_recommend_more).setOnClickListener(this::onRecommendMoreClick);
        findViewById(R.id.iv_more_video).setOnClickListener(this::onExpandClick);
        findViewById(R.id.iv_close).setOnClickListener(this::onCollapseClick);

        largeAdapter = new VideoItemAdapter();
        largeRecycler.setAdapter(largeAdapter);
        largeAdapter.setList(columnItems);
        largeAdapter.setOnItemClickListener(this);

        smallAdapter = new VideoSmallAdapter();
        smallRecycler.setAdapter(smallAdapter);
        smallRecycler.addItemDecoration(new LayoutDecoration(10, 15, this));
        smallAdapter.setList(columnItems);
        smallAdapter.setOnItemClickListener(this);

        //附近推荐
        nearbyAdapter = new NearbyAdapter(R.layout.item_spot_video_recommend);
        recommendRecycler.setAdapter(nearbyAdapter);
        recommendRecycler.setHasFixedSize(true);

        // The player view already exists because VideoViewHelper builds it in its constructor, and
        // it is attached here before playSelected starts it.
        videoContainer.addView(videoHelper.getPlayerView());
        // Posted so it runs after layout, when scrollContent has a measured height; read earlier,
        // the height would still be 0.
        scrollContent.post(this::adjustVideoHeight);
        // Starts the item at the intent's position, for example position 2 plays the third item.
        playSelected();
        loadNearbyRecommend();
    }

    public final void loadNearbyRecommend() {
        requestDisposable = SpotDataSource.INSTANCE.loadSpotNearbyRecommend(spotId)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new BaseSubscriber<BaseListResponse<BaseSpotInfoBean>>() {
                    // Failures are ignored and the recommendation list simply stays empty.
                    @Override
                    public void onFailure(String code, String msg) {
                    }

                    @Override
                    public void onSuccess(BaseListResponse<BaseSpotInfoBean> response) {
                        nearbyAdapter.setList(response.getData());
                    }
                });
    }

    private void onRecommendMoreClick(View view) {
        SpotGroupActivity.startRecommend(this, spotId);
    }

    private void onExpandClick(View view) {
        bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    private void onCollapseClick(View view) {
        bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
    }

    private void adjustVideoHeight() {
        //底部弹窗高度与内容区域一致
        ViewGroup.LayoutParams layoutParams = videoLayout.getLayoutParams();
        layoutParams.height = scrollContent.getHeight();
    }

    public final void playSelected() {
        // largeAdapter holds the same list as columnItems, so selectedPosition must be a valid
        // index into it.
        SpotColumnItemBean itemBean = largeAdapter.getItem(selectedPosition);
        videoHelper.playUrl(itemBean.getUrl());
    }

    public class VideoItemAdapter extends BaseQuickAdapter<SpotColumnItemBean, BaseViewHolder> {

        public VideoItemAdapter() {
            super(R.layout.item_spot_video);
        }

        @Override
        public void convert(@NonNull BaseViewHolder holder, SpotColumnItemBean item) {
            // The position comes from the item's place in the adapter data and is shown 1-based,
            // so the first item reads 1.
            int itemPosition = getItemPosition(item);
            holder.setText(R.id.tv_num, String.valueOf(itemPosition + 1));
            holder.findView(R.id.tv_num).setSelected(itemPosition == selectedPosition);
            holder.setText(R.id.tv_title, item.getName());
            holder.findView(R.id.tv_title).setSelected(itemPosition == selectedPosition);
            holder.setText(R.id.tv_count, String.valueOf(item.getView()));
            // The time limit is multiplied by 1000 before formatting, for example 90 becomes
            // 90000.
            holder.setText(R.id.tv_duration, TimeUtils.formatDuration(item.getTimeLimit() * 1000));
            // Shows the item's timestamp as year and month only.
            holder.setText(R.id.tv_time, com.blankj.utilcode.util.TimeUtils.millis2String(item.getTime(), "yyyy-MM"));
        }

    }

    public class VideoSmallAdapter extends BaseQuickAdapter<SpotColumnItemBean, BaseViewHolder> {

        public VideoSmallAdapter() {
            super(R.layout.item_spot_video_small);
        }

        @Override
        public void convert(@NonNull BaseViewHolder holder, SpotColumnItemBean item) {
            int itemPosition = getItemPosition(item);
            holder.setText(R.id.tv_title, String.valueOf(itemPosition + 1));
            // The selected number is drawn in #00C6FF and every other number in #333333.
            holder.setTextColor(R.id.tv_title, Color.parseColor(itemPosition == selectedPosition ? "#00C6FF" : "#333333"));
        }

    }

}
