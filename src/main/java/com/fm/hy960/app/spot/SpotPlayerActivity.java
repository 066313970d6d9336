/*
 * Shows the spot track that is currently playing and lets the user control playback, comment,
 * share and open related spots. Playback state lives in PlayerManager. Progress arrives through
 * the listener that MusicSpotPlayerService calls, and track or speed changes arrive as BusUtils
 * events; both are attached in onResume and detached in onPause. Spot data comes from
 * PlayerManager or, failing that, from the server. bindSpotInfo then fills the views and starts
 * the recommendation and comment requests. Every request is kept in one CompositeDisposable that
 * is cleared in onDestroy.
 */
package com.fm.hy960.app.spot;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.LogUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fm.hy960.R;
import com.fm.hy960.app.base.HyBaseActivity;
import com.fm.hy960.app.comment.CommentAdapter;
import com.fm.hy960.app.login.LoginActivity;
import com.fm.hy960.app.news.NewsDetailActivity;
import com.fm.hy960.app.user.detail.UserDetailActivity;
import com.fm.hy960.bean.BaseListResponse;
import com.fm.hy960.bean.BaseResponse;
import com.fm.hy960.bean.BaseUserInfoBean;
import com.fm.hy960.bean.CommentBean;
import com.fm.hy960.bean.MusicBean;
import com.fm.hy960.bean.spot.BaseSpotInfoBean;
import com.fm.hy960.bean.spot.SpotInfoBean;
import com.fm.hy960.data.source.remote.ApiDataSource;
import com.fm.hy960.data.source.remote.SpotDataSource;
import com.fm.hy960.player.spot.MusicSpotPlayerService;
import com.fm.hy960.widget.CommentDialog;
import com.fm.hy960.widget.FollowAnchorLayout;
import com.fm.hy960.widget.FollowSpotLayout;
import com.fm.hy960.widget.LayoutDecoration;
import com.fm.hy960.widget.dialog.DialogSpeed;
import com.fm.hy960.widget.dialog.PlayerTimerDialog;
import com.fm.hy960.widget.dialog.ShareDialog;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import net.ellazo.BaseSubscriber;

import app.media3.PlayerManager;

import player.MusicPlayerListener;

import rx.RxSchedulers;

import progress.PlayProgressHelper;

import app.media4.ImageLoader;
import app.media4.ImageUrlHelper;
import app.media4.ShareUtils;
import app.media4.TimeUtils;

/**
 * Every button except back is routed through onClick. As a MusicPlayerListener, this activity
 * receives play state and progress callbacks while it is resumed.
 */
public class SpotPlayerActivity extends HyBaseActivity implements View.OnClickListener, MusicPlayerListener {

    public ImageView speedButton;
    public ImageView albumImage;
    public TextView albumNameText;
    public TextView albumInfoText;
    public RecyclerView recommendRecyclerView;
    public RecommendAdapter recommendAdapter;
    public TextView anchorNameText;
    public TextView anchorFansText;
    public TextView anchorInfoText;
    public ImageView anchorAvatarImage;
    public ImageView anchorIdentityImage;
    public FollowAnchorLayout followAnchorLayout;
    public FollowSpotLayout followSpotLayout;
    public RecyclerView commentRecyclerView;
    public PlayerCommentAdapter commentAdapter;
    public TextView titleText;
    public TextView timerCountText;
    public TextView workPlayCountText;
    public ImageView coverImage;
    public SeekBar seekBar;
    public TextView timePlayText;
    public TextView totalTimeText;
    public ImageView playButton;
    /**
     * True while the user holds the seek bar thumb. onPlayProgress returns early during that time
     * so player updates do not move the thumb under the finger.
     */
    public boolean isTrackingTouch = false;
    /**
     * Created in onCreate, filled through addDisposable by every network call, and cleared in
     * onDestroy.
     */
    public CompositeDisposable disposables;
    /**
     * Stays null until PlayerManager or the server supplies a spot. setPlayInfo compares its id
     * with the playing track's album id to decide whether to rebind.
     */
    public SpotInfoBean spotInfo = null;
    public PlayerTimerDialog timerDialog;
    public SpotPlayListFragment playListFragment;
    public DialogSpeed speedDialog;
    public ShareDialog shareDialog;

    /**
     * Passes no extras, because the screen reads everything it shows from PlayerManager.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, SpotPlayerActivity.class);
        context.startActivity(starter);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spot_player);
        // The container must exist before refreshSpotInfo runs. That call may start a server
        // request, and addDisposable skips a null container, so the request would go untracked.
        disposables = new CompositeDisposable();
        initViews();
        refreshSpotInfo();
        // Sets the initial button state directly, because play state callbacks only arrive after
        // onResume adds the listener.
        setPlayState(PlayerManager.isPlaying());
    }

    @Override
    public void onDestroy() {
        if (disposables != null && !disposables.isDisposed()) {
            // clear disposes the pending requests but leaves the container usable, so isDisposed
            // stays false.
            disposables.clear();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Mirrors onResume. While the screen is paused, no bus event or progress callback touches
        // the views.
        BusUtils.unregister(this);
        MusicSpotPlayerService.removeProgressListener(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        MusicSpotPlayerService.addProgressListener(this);
        BusUtils.register(this);
    }

    /**
     * Quietly ignores the subscription when the container is null or already disposed.
     */
    public void addDisposable(Disposable disposable) {
        if (disposables != null && !disposables.isDisposed()) {
            disposables.add(disposable);
        }
    }

    /**
     * Must run before refreshSpotInfo and setPlayState, since both write into the views found
     * here.
     */
    public final void initViews() {
        //返回
        findViewById(R.id.iv_back).setOnClickListener(backClickListener);
        //定时
        findViewById(R.id.iv_timer).setOnClickListener(this);
        //倍速
        speedButton = findViewById(R.id.iv_speed);
        speedButton.setOnClickListener(this);

        albumImage = findViewById(R.id.iv_album_image);
        albumNameText = findViewById(R.id.tv_album_name);
        albumInfoText = findViewById(R.id.tv_album_info);
        followSpotLayout = findViewById(R.id.v_subscribe);
        followSpotLayout.applySmallText();

        recommendRecyclerView = findViewById(R.id.rv_recommend);
        recommendRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recommendRecyclerView.addItemDecoration(new LayoutDecoration(12, 20, this));
        recommendAdapter = new RecommendAdapter();
        recommendRecyclerView.setAdapter(recommendAdapter);
        // Opens the detail screen of the tapped recommended spot, using the item's own id.
        recommendAdapter.setOnItemClickListener((adapter, view, position) -> {
            SpotDetailActivity.start(SpotPlayerActivity.this, recommendAdapter.getItem(position).getId());
        });

        anchorNameText = findViewById(R.id.tv_anchor_name);
        anchorFansText = findViewById(R.id.tv_anchor_fans);
        anchorInfoText = findViewById(R.id.tv_anchor_info);
        anchorAvatarImage = findViewById(R.id.iv_anchor_image);
        anchorIdentityImage = findViewById(R.id.iv_anchor_image_wk);
        followAnchorLayout = findViewById(R.id.v_follow);

        commentRecyclerView = findViewById(R.id.rv_comment);
        commentRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        commentAdapter = new PlayerCommentAdapter();
        commentRecyclerView.setAdapter(commentAdapter);

        findViewById(R.id.tv_comment_hint).setOnClickListener(this);
        findViewById(R.id.iv_playlist).setOnClickListener(this);
        findViewById(R.id.iv_more).setOnClickListener(this);
        findViewById(R.id.tv_more).setOnClickListener(this);

        titleText = findViewById(R.id.tv_title);
        timerCountText = findViewById(R.id.tv_timer_count);
        workPlayCountText = findViewById(R.id.tv_work_play_count);
        workPlayCountText.setVisibility(View.GONE);
        coverImage = findViewById(R.id.iv_image);
        seekBar = findViewById(R.id.sb_player);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // updateProgress also calls setProgress, which fires this callback with fromUser
                // false. The check stops that from running updateProgress a second time, so only a
                // drag updates the labels here.
                if (fromUser) {
                    updateProgress(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isTrackingTouch = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isTrackingTouch = false;
                // The player seeks only when the finger lifts. onPlayProgress sets the bar's max
                // to the track total, so the progress value is a position in the player's units.
                PlayerManager.seekTo(seekBar.getProgress());
            }
        });

        timePlayText = findViewById(R.id.tv_time_play);
        totalTimeText = findViewById(R.id.tv_time_total);
        playButton = findViewById(R.id.iv_play);
        playButton.setOnClickListener(this);
        findViewById(R.id.iv_back_play).setOnClickListener(this);
        findViewById(R.id.iv_forward_play).setOnClickListener(this);
        findViewById(R.id.iv_forward_15).setOnClickListener(this);
        findViewById(R.id.iv_back_15).setOnClickListener(this);

        // Matches the speed icon to the player's current speed when the screen opens. Later
        // changes come through the speed_change event.
        setSpeed(PlayerManager.getSpeed());
    }

    @BusUtils.Bus(tag = "play_meta_change", threadMode = BusUtils.ThreadMode.MAIN)
    public void setPlayInfo(MusicBean musicBean) {
        if (musicBean == null) {
            return;
        }
        if (!"spot".equals(musicBean.getType())) {
            return;
        }
        // Only spot tracks matter. The screen rebinds only when the album id differs from the one
        // shown, or nothing is bound yet; another track of the same album changes only the title.
        if (spotInfo == null || spotInfo.getId().longValue() != musicBean.getAlbumId().longValue()) {
            refreshSpotInfo();
        } else {
            titleText.setText(musicBean.getTitle());
        }
    }

    @BusUtils.Bus(tag = "speed_change", threadMode = BusUtils.ThreadMode.MAIN)
    public void setSpeed(float speed) {
        // Exact float comparison works here because 0.5, 1, 1.5 and 2 are exactly representable.
        // Any other speed leaves the previous icon in place.
        if (speed == 0.5f) {
            speedButton.setImageResource(R.drawable.bfq_icon_bsbf_04);
        } else if (speed == 1f) {
            speedButton.setImageResource(R.drawable.bfq_icon_bsbf_01);
        } else if (speed == 1.5f) {
            speedButton.setImageResource(R.drawable.bfq_icon_bsbf_02);
        } else if (speed == 2f) {
            speedButton.setImageResource(R.drawable.bfq_icon_bsbf_03);
        }
    }

    @Override
    public void setPlayState(boolean isPlay) {
        playButton.setSelected(isPlay);
    }

    @Override
    public void onPlayProgress(long progress, long total) {
        // Skipping the update during a drag keeps the thumb and the time label showing the user's
        // chosen position.
        if (isTrackingTouch) {
            return;
        }
        // Total and progress are cast to int for the SeekBar. For example, a total of 180000
        // becomes a max of 180000, and a progress of 45000 puts the thumb at one quarter.
        seekBar.setMax((int) total);
        totalTimeText.setText(TimeUtils.formatDuration(total));
        // The remaining-time text can be empty. updateTimerCount hides the label in that case.
        String timer = PlayProgressHelper.ProgressUpdater.formatRemaining(progress, total);
        updateTimerCount(timer);
        updateProgress(progress);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back_15) {
            // Rewinds 15 * 1000 = 15000 units. For example, from position 60000 the player seeks
            // to 45000.
            PlayerManager.seekTo(PlayerManager.getCurrentPosition() - 15 * 1000);
        } else if (id == R.id.iv_forward_15) {
            PlayerManager.seekTo(PlayerManager.getCurrentPosition() + 15 * 1000);
        } else if (id == R.id.iv_back_play) {
            PlayerManager.playPrevious();
        } else if (id == R.id.iv_forward_play) {
            PlayerManager.playNext();
        } else if (id == R.id.tv_comment_hint) {
            showCommentDialog();
        } else if (id == R.id.iv_playlist) {
            showPlayListDialog();
        } else if (id == R.id.iv_timer) {
            showTimerDialog();
        } else if (id == R.id.iv_speed) {
            showSpeedDialog();
        } else if (id == R.id.iv_play) {
            PlayerManager.togglePlay();
        } else if (id == R.id.iv_more) {
            showShareDialog();
        } else if (id == R.id.tv_more) {
            // The recommendation list needs the spot id, so a tap before spotInfo is known does
            // nothing.
            if (spotInfo != null) {
                SpotGroupActivity.startRecommend(this, spotInfo.getId());
            }
        }
    }

    public final void showCommentDialog() {
        // The comment input opens only when ensureLogin returns true.
        if (LoginActivity.ensureLogin(this)) {
            CommentDialog commentDialog = CommentDialog.newInstance("");
            // Submitted text goes to sendComment, which posts it against the current spotInfo id.
            commentDialog.setSubmitListener(this::sendComment);
            commentDialog.show(getSupportFragmentManager(), "input");
        }
    }

    public final void showPlayListDialog() {
        // A new dialog instance is created on every tap, and the field keeps only the latest one.
        playListFragment = SpotPlayListFragment.newInstance();
        playListFragment.show(getSupportFragmentManager(), "play_list");
    }

    public final void showTimerDialog() {
        timerDialog = PlayerTimerDialog.newInstance();
        timerDialog.show(getSupportFragmentManager(), "timer");
    }

    public final void showSpeedDialog() {
        speedDialog = DialogSpeed.newInstance();
        speedDialog.show(getSupportFragmentManager(), "speed");
    }

    public final void showShareDialog() {
        // The share dialog opens only while PlayerManager has a current spot, although the shared
        // content comes from the current track.
        SpotInfoBean spotInfoBean = PlayerManager.getCurrentSpot();
        if (spotInfoBean == null) {
            return;
        }
        shareDialog = ShareDialog.newCancelInstance();
        shareDialog.setListener(new ShareDialog.OnShareActionListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onRightAction() {
            }

            @Override
            public void onShare(SHARE_MEDIA type) {
                MusicBean musicBean = PlayerManager.getCurrentMusic();
                if (musicBean != null) {
                    // The track is read when a share target is chosen, not when the dialog opened.
                    // If the track changed in between, the newer track is the one shared.
                    ShareUtils.shareContent(SpotPlayerActivity.this, type, "spot_sound", musicBean.getId(), musicBean.getTitle()
                            , musicBean.getArtist(), musicBean.getAlbum(), musicBean.getImage());
                }
            }
        });

        shareDialog.show(getSupportFragmentManager(), "share");
    }

    public final void refreshSpotInfo() {
        // The player's cached spot is used when it exists. Only a missing spot triggers a request
        // by album id.
        spotInfo = PlayerManager.getCurrentSpot();
        if (spotInfo != null) {
            bindSpotInfo();
        } else {
            loadSpotInfoFromServer();
        }
    }

    public final void loadSpotInfoFromServer() {
        // The request uses the playing track's album id. With no track, nothing loads and the
        // views stay unbound.
        MusicBean musicBean = PlayerManager.getCurrentMusic();
        if (musicBean == null) {
            return;
        }
        addDisposable(SpotDataSource.INSTANCE.loadSpotInfo(musicBean.getAlbumId()).compose(RxSchedulers.applySchedulers()).subscribeWith(new BaseSubscriber<BaseResponse<SpotInfoBean>>() {
            @Override
            public void onSuccess(BaseResponse<SpotInfoBean> result) {
                // A null response or null data leaves spotInfo as it was, and nothing is bound.
                if (result != null && result.getData() != null) {
                    spotInfo = result.getData();
                    bindSpotInfo();
                }
            }

            @Override
            public void onFailure(String errorCode, String message) {
                LogUtils.e(message);
            }
        }));

    }

    public void updateProgress(long progress) {
        seekBar.setProgress((int) progress);
        timePlayText.setText(TimeUtils.formatDuration(progress));
    }

    public final void updateTimerCount(String timer) {
        if (TextUtils.isEmpty(timer)) {
            timerCountText.setText("");
            timerCountText.setVisibility(View.GONE);
        } else {
            timerCountText.setText(timer);
            timerCountText.setVisibility(View.VISIBLE);
        }
    }

    public final void bindSpotInfo() {
        // Uses the track title when a track is playing, and falls back to the spot name otherwise.
        MusicBean musicBean = PlayerManager.getCurrentMusic();
        if (musicBean != null) {
            titleText.setText(musicBean.getTitle());
        } else {
            titleText.setText(spotInfo.getName());
        }
        // The same spot image goes into two views, with 12dp rounding for the large cover and 2dp
        // for the small album thumbnail. Both loads are skipped when the image is null.
        if (spotInfo.getImage() != null) {
            ImageLoader.loadRounded12Dp(coverImage, ImageUrlHelper.getFullUrl(spotInfo.getImage().getImage()));
        }

        albumNameText.setText(spotInfo.getName());
        albumInfoText.setText("热度: " + spotInfo.getHot());
        followSpotLayout.setSpotInfo(spotInfo);

        if (spotInfo.getImage() != null) {
            ImageLoader.loadRounded2Dp(albumImage, ImageUrlHelper.getFullUrl(spotInfo.getImage().getImage()));
        }

        // The listeners are reattached on each bind. They read spotInfo when clicked, so they
        // always open the spot bound at that moment.
        albumImage.setOnClickListener(this::onCoverClick);
        albumNameText.setOnClickListener(this::onAlbumNameClick);

        // Without a user, the whole anchor block is hidden instead of showing stale or empty
        // fields.
        BaseUserInfoBean userInfoBean = spotInfo.getUser();
        if (userInfoBean != null) {
            findViewById(R.id.cl_anchor).setVisibility(View.VISIBLE);
            followAnchorLayout.setUserInfo(userInfoBean);
            anchorNameText.setText(userInfoBean.getNickname());
            anchorFansText.setText(String.format(getResources().getString(R.string.hone_live_anchor_fans), String.valueOf(userInfoBean.getFans_count())));
            anchorInfoText.setText(userInfoBean.getProfile());
            ImageLoader.loadCircleAvatar(anchorAvatarImage, ImageUrlHelper.getFullUrl(userInfoBean.getAvatar()));
            // Identity values other than 1 and 2 clear the icon.
            if (userInfoBean.getIdentity() == 1) {
                anchorIdentityImage.setImageResource(R.drawable.txk_grzb);
            } else if (userInfoBean.getIdentity() == 2) {
                anchorIdentityImage.setImageResource(R.drawable.txk_qyzb);
            } else {
                anchorIdentityImage.setImageDrawable(null);
            }
            UserDetailActivity.bindUserClick(anchorNameText, userInfoBean);
            UserDetailActivity.bindUserClick(anchorAvatarImage, userInfoBean);
        } else {
            findViewById(R.id.cl_anchor).setVisibility(View.GONE);
        }
        // Each bind reloads both lists, so a change of album through setPlayInfo also refreshes
        // the recommendations and comments.
        loadRecommendations();
        loadComments();
    }

    public final void loadRecommendations() {
        if (spotInfo == null) {
            return;
        }
        // A failed request is ignored, and the adapter keeps whatever it showed before.
        addDisposable(SpotDataSource.INSTANCE.loadPlayRecommend(spotInfo.getId()).compose(RxSchedulers.applySchedulers()).subscribeWith(new BaseSubscriber<BaseListResponse<BaseSpotInfoBean>>() {
            @Override
            public void onSuccess(BaseListResponse<BaseSpotInfoBean> result) {
                // setList replaces the whole horizontal list with this spot's recommendations.
                recommendAdapter.setList(result.getData());
            }

            @Override
            public void onFailure(String errorCode, String message) {

            }
        }));
    }

    public final void loadComments() {
        if (spotInfo == null) {
            return;
        }
        // Only the first page is requested. The adapter shows at most three comments from it,
        // followed by a "more" row.
        addDisposable(ApiDataSource.INSTANCE.getCommentList("spot", spotInfo.getId(), 1).compose(RxSchedulers.applySchedulers()).subscribeWith(new BaseSubscriber<BaseListResponse<CommentBean>>() {
            @Override
            public void onSuccess(BaseListResponse<CommentBean> response) {
                commentAdapter.setData(response.getData());
            }

            @Override
            public void onFailure(String errorCode, String message) {

            }
        }));
    }

    private void onCoverClick(View view) {
        // Only reachable after bindSpotInfo has run, because that is where this listener is
        // attached. By then spotInfo is set.
        SpotDetailActivity.start(view.getContext(), spotInfo.getId());
    }

    private void onAlbumNameClick(View view) {
        SpotDetailActivity.start(view.getContext(), spotInfo.getId());
    }

    public final void sendComment(String content) {
        // Blank text, or a tap before any spot is bound, sends nothing.
        if (TextUtils.isEmpty(content) || spotInfo == null) return;

        addDisposable(ApiDataSource.INSTANCE.sendComment("spot", spotInfo.getId(), content).compose(RxSchedulers.applySchedulers())
                .subscribeWith(new BaseSubscriber<BaseResponse>() {
                    @Override
                    public void onFailure(String errorCode, String message) {

                    }

                    @Override
                    public void onSuccess(BaseResponse result) {
                        // After a successful post, the first page is reloaded so the new comment
                        // appears in the short list.
                        showToastResource(R.string.comment_success);
                        loadComments();
                    }
                }));
    }


    /**
     * Fills the horizontal recommendation row with a rounded image and a name for each spot.
     */
    public class RecommendAdapter extends BaseQuickAdapter<BaseSpotInfoBean, BaseViewHolder> {

        public RecommendAdapter() {
            super(R.layout.item_spot_play_recommed);
        }

        @Override
        public void convert(@NonNull BaseViewHolder helper, BaseSpotInfoBean item) {
            if (item.getImage() != null) {
                ImageLoader.loadRounded6Dp((ImageView) helper.findView(R.id.iv_work), ImageUrlHelper.getFullUrl(item.getImage().getImage()));
            } else {
                // Holders are recycled, so an item without an image must clear the view. Otherwise
                // the previous item's picture would remain.
                ImageLoader.clearImage((ImageView) helper.findView(R.id.iv_work));
            }
            helper.setText(R.id.tv_title, item.getName());
        }
    }

    /**
     * Shows a short preview of comments: up to three comment rows and a trailing "more" row, or
     * one no-comment row when the list is empty.
     */
    public class PlayerCommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public static final int TYPE_COMMENT = 2;
        public static final int TYPE_MORE = 3;
        public static final int TYPE_NO_COMMENT = 4;

        /**
         * Holds every comment from the last load, but only the first three are ever displayed.
         */
        public List<CommentBean> comments;

        public PlayerCommentAdapter() {
            this.comments = new ArrayList<>();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            switch (viewType) {
                case TYPE_MORE:
                    return new MoreCommentHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_more_comment, parent, false));
                case TYPE_NO_COMMENT:
                    return new NewsDetailActivity.NoCommentHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_no_comment, parent, false));
                case TYPE_COMMENT:
                default:
                    return new CommentAdapter.CommentHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment, parent, false));
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Only comment rows need data. The "more" and no-comment rows are static layouts, and
            // getItemViewType only gives comment rows to positions below the comment count.
            if (holder instanceof CommentAdapter.CommentHolder) {
                ((CommentAdapter.CommentHolder) holder).bind(comments.get(position), false);
            }
        }

        @Override
        public int getItemCount() {
            // Examples: 0 comments gives 1 row (no-comment), 2 comments give 3 rows (two comments
            // and "more"), and 5 comments give 4 rows (three comments and "more").
            if (comments.size() == 0) {
                return 1;
            } else if (comments.size() > 3) {
                return 4;
            } else {
                return comments.size() + 1;
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Must agree with getItemCount. With 2 comments, positions 0 and 1 are comments and 2
            // is "more". With 5 comments, positions 0 to 2 are comments and 3 is "more".
            if (comments.size() == 0) {
                return TYPE_NO_COMMENT;
            } else if (comments.size() > 3 && position == 3) {
                return TYPE_MORE;
            } else if (comments.size() <= 3 && position == comments.size()) {
                return TYPE_MORE;
            } else {
                return TYPE_COMMENT;
            }
        }
        /**
         * Replaces the list. A null list leaves it empty, which shows the no-comment row.
         */
        public void setData(List<CommentBean> data) {
            comments.clear();
            addData(data);
        }

        public void addData(List<CommentBean> data) {
            if (data != null) {
                comments.addAll(data);
            }
            // Notifies even when data is null, so a cleared list still redraws.
            notifyDataSetChanged();
        }

        /**
         * Plain holder for the "more" row. No click handling is attached to it in this adapter.
         */
        public class MoreCommentHolder extends RecyclerView.ViewHolder {
            public MoreCommentHolder(@NonNull View itemView) {
                super(itemView);
            }
        }
    }

}
