/*
 * Shows the playback screen for the current audio item: the title, cover, progress, album,
 * recommendations, anchor, comments, ad banners and audio ad, all filled in by a PlayerContract
 * presenter through the view callbacks below. User actions go either to the presenter or straight
 * to MusicController for play, skip and seek. The seeking flag is shared between the seek bar
 * listener and updateProgress. Payment strings run through the Alipay AuthTask on a worker thread,
 * and the result comes back to the main thread through handler. Event bus tags deliver play
 * metadata, audio ads and chosen gifts.
 */
package com.fm.hy960.app.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import androidx.viewpager2.widget.ViewPager2;

import com.alipay.sdk.app.AuthTask;
import com.blankj.utilcode.util.BusUtils;
import com.fm.hy960.R;
import com.fm.hy960.app.base.HyBaseActivity;
import com.fm.hy960.app.comment.CommentAdapter;
import com.fm.hy960.app.login.LoginActivity;
import com.fm.hy960.app.news.NewsDetailActivity;
import com.fm.hy960.app.user.detail.UserDetailActivity;
import com.fm.hy960.app.work.WorkDetailActivity;
import com.fm.hy960.bean.AdBean;
import com.fm.hy960.bean.AudioAdBean;
import com.fm.hy960.bean.BaseUserInfoBean;
import com.fm.hy960.bean.CommentBean;
import com.fm.hy960.bean.GiftBean;
import com.fm.hy960.bean.MusicBean;
import com.fm.hy960.bean.OrderBean;
import com.fm.hy960.bean.PlayerProgramBean;
import com.fm.hy960.bean.WorkBean;
import com.fm.hy960.bean.WorkDetailBean;
import com.fm.hy960.data.GlobalDataRepository;
import com.fm.hy960.widget.CommentDialog;
import com.fm.hy960.widget.FollowAnchorLayout;
import com.fm.hy960.widget.LayoutDecoration;
import com.fm.hy960.widget.WorkSubscribeLayout;
import com.fm.hy960.widget.dialog.PlayerTimerDialog;
import com.fm.hy960.widget.dialog.ShareDialog;
import com.fm.hy960.wky.dialog.AudiceGiftListDialog;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.music.MusicController;
import app.media2.PayResult;

import app.media4.AppRouter;
import app.media4.DigitUtils;
import app.media4.ImageLoader;
import app.media4.ImageUrlHelper;
import app.media4.TextFormatUtils;
import app.media4.TimeUtils;

public class PlayerActivity extends HyBaseActivity implements PlayerContract.PlayerView, View.OnClickListener {

    /**
     * Created in onCreate before any view is looked up, and detached in onDestroy; every presenter
     * call from this class goes through it.
     */
    public PlayerContract.PlayerPresenter presenter;

    public TextView titleView;
    public ImageView coverImage;

    public TextView playCountView;
    public TextView commentCountView;
    public TextView likeCountView;

    public ImageView albumImage;
    public TextView albumNameView;
    public TextView albumInfoView;
    public WorkSubscribeLayout subscribeLayout;

    public RecyclerView recommendRecycler;
    public RecommendWorkAdapter recommendAdapter;

    public ImageView anchorImage;
    public ImageView anchorIdentityImage;
    public TextView anchorNameView;
    public TextView anchorFansView;
    public TextView anchorInfoView;
    public FollowAnchorLayout followLayout;

    public RecyclerView commentRecycler;
    public PlayerCommentAdapter commentAdapter;

    public ImageView playButton;

    public TextView playTimeView;
    public TextView totalTimeView;
    public SeekBar progressBar;
    /**
     * True while the user drags the seek bar. updateProgress ignores presenter ticks during that
     * time so the thumb does not jump back under the finger.
     */
    public boolean seeking = false;

    public TextView timerCountView;

    /**
     * The two message kinds share one status check. Only TYPE_PAY_SUCCESS_CHECK also re-applies
     * the current item after a matching status.
     */
    public static final int TYPE_PAY_SUCCESS_CHECK = 2;
    public static final int TYPE_PAY_RESULT = 3;
    /**
     * Built with the no-argument constructor while the activity is created, so it handles messages
     * on that thread's looper. This is how the worker threads in payOrder and showOrder get their
     * results back onto the UI.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case TYPE_PAY_SUCCESS_CHECK:
                    // Status "9000" shows the success toast and reloads play info from
                    // MusicController's current item. Any other status, including a missing one,
                    // shows the buy_fail string.
                    if (TextUtils.equals(new PayResult((Map<String, String>) msg.obj, true).getResultStatus(), "9000")) {
                        showToast("购买成功");
                        setPlayInfo(MusicController.getCurrentItem());
                    } else {
                        showToastResource(R.string.buy_fail);
                    }
                    break;
                case TYPE_PAY_RESULT:
                    // Same status check as above, but a matching status only shows the toast; play
                    // info is left as it is.
                    if (TextUtils.equals(new PayResult((Map<String, String>) msg.obj, true).getResultStatus(), "9000")) {
                        showToast("购买成功");
                    } else {
                        showToastResource(R.string.buy_fail);
                    }


                    break;

            }
        }
    };
    /**
     * Set just before the presenter is asked to send it, so it holds the last gift chosen from
     * giftDialog.
     */
    public GiftBean selectedGift;
    public AudiceGiftListDialog giftDialog;
    public ViewPager2 bannerPager;
    public PlayerAdAdapter adAdapter;
    public PlayListFragment playListDialog;
    public ShareDialog shareDialog;

    @Override
    public void hideLoading() {
        // Posted to the pager's queue, so each call advances the banner by one page after pending
        // view work runs.
        bannerPager.post(this::showNextBanner);
    }

    private void showNextBanner() {
        // Does nothing with no adapter or a single page. Otherwise it moves one page and wraps.
        // With 3 pages, current 1 goes to 2 with animation, and current 2 jumps to 0 without it.
        if (adAdapter != null && adAdapter.getItemCount() > 1) {
            if (bannerPager.getCurrentItem() >= adAdapter.getItemCount() - 1) {
                bannerPager.setCurrentItem(0, false);
            } else {
                bannerPager.setCurrentItem(bannerPager.getCurrentItem() + 1);
            }
        }
    }

    @Override
    public void showMessage(String content) {
        // Presenter text lands in the timer label, next to the timer button.
        timerCountView.setText(content);
    }

    @Override
    public void payOrder(String content) {

        // The SDK call blocks until the user finishes. It runs on its own thread, and its result
        // map is handed to handler as TYPE_PAY_SUCCESS_CHECK.
        Runnable payRunnable = () -> {
            Map<String, String> result = new AuthTask(this).authV2(content, true);

            Message msg = new Message();
            msg.what = TYPE_PAY_SUCCESS_CHECK;
            msg.obj = result;
            handler.sendMessage(msg);
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();

    }

    @Override
    public void setPlayState(boolean play) {
        // The selected state lets the button's drawable show play versus pause.
        playButton.setSelected(play);
    }

    @Override
    public void showProgram(PlayerProgramBean program) {
        // A null program hides the play count, comment margin, album, recommendations and anchor.
        // The buy group is not touched in that branch, so it keeps its last visibility.
        if (program != null) {
            findViewById(R.id.v_comment_margin).setVisibility(View.VISIBLE);
            playCountView.setVisibility(View.VISIBLE);
            // readNum may be an Integer or a String. A digit-only string is parsed and formatted
            // like an Integer, while any other string is shown raw. Any other type leaves the
            // previous text.
            if (program.getReadNum() instanceof Integer) {
                playCountView.setText("播放量：" + TextFormatUtils.formatCount(((Integer) program.getReadNum()).intValue()));

            } else if (program.getReadNum() instanceof String) {
                if (DigitUtils.isDigitsOnly((String) program.getReadNum())) {
                    playCountView.setText("播放量：" + TextFormatUtils.formatCount(Integer.parseInt((String) program.getReadNum())));
                } else {
                    playCountView.setText("播放量：" + (String) program.getReadNum());
                }
            }
            titleView.setText(program.getName());

            if (program.getImage() != null) {
                String thumb = ImageUrlHelper.getFullUrl(program.getImage().getImage());
                ImageLoader.loadRounded12Dp(coverImage, thumb);
            }
            showAlbum(program.getProCollection());
            showRecommend(program.getRecommend());
            showAnchor(program.getUser());
            // The buy button shows only when the album is not ordered and needBuy is exactly 1.
            showBuyButton(program.getProCollection(), program.getNeedBuy() == 1);
        } else {
            findViewById(R.id.v_comment_margin).setVisibility(View.GONE);

            playCountView.setVisibility(View.GONE);
            playCountView.setText(TextFormatUtils.formatCount(0));
            showAlbum(null);
            showRecommend(null);
            showAnchor(null);
        }
    }

    @Override
    public void showMusic(MusicBean music) {
        // Only items of type "ad" show the ad image and its close frame; other items leave them as
        // they are. A click routes with the item's artist and album as the two routing arguments
        // that ad banners fill with jump type and content.
        if (music != null && "ad".equals(music.getType())) {
            adImage.setVisibility(View.VISIBLE);
            ((View) adCloseButton.getParent()).setVisibility(View.VISIBLE);
            ImageLoader.loadRounded12Dp(adImage, ImageUrlHelper.getFullUrl(music.getImage()));
            adImage.setOnClickListener(view -> AppRouter.openContent(view.getContext(), music.getArtist(), music.getAlbum()));
        }
    }

    public void showBuyButton(WorkDetailBean album, boolean isNeedBuy) {
        // A null album changes nothing, so the buy group keeps its previous visibility.
        if (album != null) {
            if (album.getIsOrder() == 0 && isNeedBuy) {
                findViewById(R.id.gp_buy).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.tv_buy)).setText(String.format(getString(R.string.buy_bt_text), album.getPrice()));
                ((TextView) findViewById(R.id.tv_buy)).setOnClickListener(view -> {
                    if (LoginActivity.ensureLogin(view.getContext())) {
                        presenter.buyAlbum();
                    }
                });
            } else {
                findViewById(R.id.gp_buy).setVisibility(View.GONE);
            }
        }

    }

    public void showAlbum(WorkDetailBean album) {
        if (album != null) {
            findViewById(R.id.gp_album).setVisibility(View.VISIBLE);
            albumNameView.setText(album.getName());
            // The subscription count is formatted into the play_album_info string.
            albumInfoView.setText(String.format(getString(R.string.play_album_info), String.valueOf(album.getSubscriptionNum())));
            if (album.getImage() != null) {
                ImageLoader.loadRounded2Dp(albumImage, ImageUrlHelper.getFullUrl(album.getImage().getImage()));
            }
            albumImage.setOnClickListener(view -> WorkDetailActivity.startWithBean(view.getContext(), album));
            albumNameView.setOnClickListener(view -> WorkDetailActivity.startWithBean(view.getContext(), album));
            // Hands the album id and its current state (1 means subscribed) to the subscribe
            // widget so it can toggle on its own.
            subscribeLayout.setSubscriptionState(album.getId(), album.getIsSubscription() == 1);
        } else {
            findViewById(R.id.gp_album).setVisibility(View.GONE);
        }
    }

    public void showRecommend(List<WorkBean> recommends) {
        // A null or empty list hides the group. A non-empty list refills the adapter and shows
        // the group.
        if (recommends == null || recommends.size() == 0) {
            findViewById(R.id.gp_recommend).setVisibility(View.GONE);
        } else {
            findViewById(R.id.gp_recommend).setVisibility(View.VISIBLE);
            recommendAdapter.setData(recommends);
        }
    }

    public void showAnchor(BaseUserInfoBean anchor) {
        if (anchor == null) {
            findViewById(R.id.cl_anchor).setVisibility(View.GONE);
            return;
        }
        findViewById(R.id.cl_anchor).setVisibility(View.VISIBLE);
        // The follow widget gets the full user info and handles follow taps itself.
        followLayout.setUserInfo(anchor);

        anchorNameView.setText(anchor.getNickname());
        String fanCount = String.format(getResources().getString(R.string.hone_live_anchor_fans), String.valueOf(anchor.getFans_count()));
        anchorFansView.setText(fanCount);
        anchorInfoView.setText(anchor.getProfile());
        String avatarUrl = ImageUrlHelper.getFullUrl(anchor.getAvatar());
        ImageLoader.loadCircleAvatar(anchorImage, avatarUrl);
        // Only identities 1 and 2 set a badge. Other values clear it.
        if (anchor.getIdentity() == 1) {
            anchorIdentityImage.setImageResource(R.drawable.txk_grzb);
        } else if (anchor.getIdentity() == 2) {
            anchorIdentityImage.setImageResource(R.drawable.txk_qyzb);
        } else {
            anchorIdentityImage.setImageDrawable(null);
        }

        // Both the name and the avatar open the same user detail on tap.
        UserDetailActivity.bindUserClick(anchorNameView, anchor);
        UserDetailActivity.bindUserClick(anchorImage, anchor);
    }


    @Override
    public void showComments(List<CommentBean> comments, boolean isAudioAd) {
        // The adapter is refreshed even when the comment area is about to be hidden.
        if (commentAdapter != null) {
            commentAdapter.setData(comments);
        }

        // An audio ad hides the comment group and makes the list and title invisible, so they
        // still take their space. Otherwise all three are shown.
        findViewById(R.id.gp_comment).setVisibility(isAudioAd ? View.GONE : View.VISIBLE);
        commentRecycler.setVisibility(isAudioAd ? View.INVISIBLE : View.VISIBLE);
        findViewById(R.id.tv_comment_title).setVisibility(isAudioAd ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Shared by the comment count view and the "more" row of the comment list; both hand the
     * presenter the clicked view's context.
     */
    public View.OnClickListener commentClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            presenter.openOrder(v.getContext());
        }
    };

    @Override
    public void showOrder(OrderBean music) {
        // Same worker-thread flow as payOrder, but tagged TYPE_PAY_RESULT, so a matching status
        // does not reload play info.
        Runnable payRunnable = () -> {

            Map<String, String> result = new AuthTask(this).authV2(music.getOrderInfo(), true);

            Message msg = new Message();
            msg.what = TYPE_PAY_RESULT;
            msg.obj = result;
            handler.sendMessage(msg);
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @Override
    public void updateProgress(long pos, long duration) {
        if (seeking) {
            return;
        }
        // Max and total time follow each tick, so a new item with another duration rescales the
        // bar. Position and duration are in the same units the seek bar later passes to
        // presenter.seekTo.
        progressBar.setMax((int) duration);
        totalTimeView.setText(TimeUtils.formatDuration(duration));

        updateProgressView(pos);
    }

    /**
     * Also called while dragging, from onProgressChanged, so the time label follows the thumb even
     * though presenter ticks are being ignored.
     */
    public final void updateProgressView(long pos) {
        progressBar.setProgress((int) pos);
        playTimeView.setText(TimeUtils.formatDuration(pos));
    }

    @Override
    public void showAds(List<AdBean> ads) {
        // A null or empty list changes nothing, so the ad group keeps its last visibility.
        if (ads != null && ads.size() > 0) {
            findViewById(R.id.gp_ad).setVisibility(View.VISIBLE);
            // The adapter is created once and attached to the pager on the first non-empty list;
            // later lists reuse it through setData.
            if (adAdapter == null) {
                adAdapter = new PlayerAdAdapter();
                bannerPager.setAdapter(adAdapter);
            }
            adAdapter.setData(ads);
            // Asked only after ads are set, so any banner step triggered by the presenter finds
            // the adapter filled.
            presenter.refreshPlayer();
        }
    }

    @Override
    public void updateCounts(int comments, int likes, boolean isLike) {
        commentCountView.setText(TextFormatUtils.formatCount(comments));
        likeCountView.setText(TextFormatUtils.formatCount(likes));
        // The selected state marks whether the current user has liked the item.
        likeCountView.setSelected(isLike);
    }

    public class PlayerAdAdapter extends RecyclerView.Adapter {
        /**
         * Owned by the adapter; setData copies into it, so later changes to the caller's list do
         * not reach the pager.
         */
        public List<AdBean> ads = new ArrayList<>();

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof NewsBannerItemHolder) {
                AdBean banner = ads.get(position);
                if (banner.getImage() != null) {
                    ImageLoader.loadRounded6Dp(((NewsBannerItemHolder) holder).bannerImage, ImageUrlHelper.getFullUrl(banner.getImage().getImage()));
                } else {
                    ImageLoader.clearImage(((NewsBannerItemHolder) holder).bannerImage);
                }
                ((NewsBannerItemHolder) holder).bannerTitleView.setText(banner.getName());
                holder.itemView.setOnClickListener(view -> onBannerClick(banner, view));
            }
        }

        public void setData(List<AdBean> ads) {
            this.ads.clear();
            if (ads != null) {
                this.ads.addAll(ads);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return ads.size();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new NewsBannerItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_banner_page, parent, false));
        }

        /**
         * Routes by the ad's jump type and content first, then reports the ad id to the presenter.
         */
        private void onBannerClick(AdBean banner, View view) {
            AppRouter.openContent(view.getContext(), banner.getJumpType(), banner.getJumpContent());
            presenter.reportAdClick(banner.getId());
        }
    }

    public class NewsBannerItemHolder extends RecyclerView.ViewHolder {
        public ImageView bannerImage;
        public TextView bannerTitleView;

        public NewsBannerItemHolder(@NonNull View itemView) {
            super(itemView);
            bannerImage = itemView.findViewById(R.id.iv_banner_image);
            bannerTitleView = itemView.findViewById(R.id.tv_banner_content);
        }
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, PlayerActivity.class);
        context.startActivity(intent);
    }

    public ImageView adImage;

    @Override
    @BusUtils.Bus(tag = "play_meta_change", threadMode = BusUtils.ThreadMode.MAIN)
    public void setPlayInfo(MusicBean music) {
        if (music != null) {
            titleView.setText(music.getTitle());
            String thumb = ImageUrlHelper.getFullUrl(music.getImage());
            ImageLoader.loadRounded12Dp(coverImage, thumb);

            presenter.playMusic(music);
        }
    }

    @BusUtils.Bus(tag = "play_show_ad", threadMode = BusUtils.ThreadMode.MAIN)
    public void showAd(AudioAdBean ad) {
        if (ad != null) {
            adImage.setVisibility(View.VISIBLE);
            ((View) adCloseButton.getParent()).setVisibility(View.VISIBLE);
            ImageLoader.loadRounded12Dp(adImage, ImageUrlHelper.getFullUrl(ad.getImage().getImage()));
            adImage.setOnClickListener(view -> AppRouter.openContent(view.getContext(), ad.getJumpType(), ad.getJumpContent()));
        } else {
            hideAd();
        }
    }

    /** Shown and hidden through its frame, which holds its word too. */
    public ImageView adCloseButton;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);

        // Built before the views are found, but it is first asked to act at the end of this
        // method, after every view field below is assigned.
        presenter = new PlayerPresenter(this);

        giftDialog = new AudiceGiftListDialog(1);

        // backClickListener is not defined in this class; the remaining buttons route through
        // onClick.
        findViewById(R.id.iv_back).setOnClickListener(backClickListener);
        findViewById(R.id.iv_more).setOnClickListener(this);
        findViewById(R.id.iv_text).setOnClickListener(this);
        findViewById(R.id.iv_gift).setOnClickListener(this);
        findViewById(R.id.iv_timer).setOnClickListener(this);
        bannerPager = findViewById(R.id.vp_banners);

        albumImage = findViewById(R.id.iv_album_image);
        albumNameView = findViewById(R.id.tv_album_name);
        albumInfoView = findViewById(R.id.tv_album_info);
        subscribeLayout = findViewById(R.id.v_subscribe);

        recommendRecycler = findViewById(R.id.rv_recommend);
        recommendRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Horizontal strip; the decoration takes 12 and 20 along with this context.
        recommendRecycler.addItemDecoration(new LayoutDecoration(12, 20, this));
        recommendAdapter = new RecommendWorkAdapter();
        recommendRecycler.setAdapter(recommendAdapter);

        anchorNameView = findViewById(R.id.tv_anchor_name);
        anchorFansView = findViewById(R.id.tv_anchor_fans);
        anchorInfoView = findViewById(R.id.tv_anchor_info);
        anchorImage = findViewById(R.id.iv_anchor_image);
        anchorIdentityImage = findViewById(R.id.iv_anchor_image_wk);
        followLayout = findViewById(R.id.v_follow);

        commentRecycler = findViewById(R.id.rv_comment);
        commentRecycler.setLayoutManager(new LinearLayoutManager(this));
        commentAdapter = new PlayerCommentAdapter();
        commentRecycler.setAdapter(commentAdapter);
        commentCountView = findViewById(R.id.tv_comment_count);
        commentCountView.setOnClickListener(commentClickListener);
        likeCountView = findViewById(R.id.tv_like_count);
        likeCountView.setOnClickListener(this);

        findViewById(R.id.tv_comment_hint).setOnClickListener(this);
        findViewById(R.id.iv_playlist).setOnClickListener(this);

        titleView = findViewById(R.id.tv_title);
        timerCountView = findViewById(R.id.tv_timer_count);
        playCountView = findViewById(R.id.tv_work_play_count);
        // Hidden until showProgram gets a non-null program.
        playCountView.setVisibility(View.GONE);
        coverImage = findViewById(R.id.iv_image);

        adImage = findViewById(R.id.iv_ad);
        adCloseButton = findViewById(R.id.iv_close);
        // The close button goes through onClick to hideAd.
        adCloseButton.setOnClickListener(this);

        progressBar = findViewById(R.id.sb_player);
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags update the label here; presenter updates go through
                // updateProgress instead.
                if (fromUser) {
                    updateProgressView(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                seeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                seeking = false;
                // The seek is sent only once the finger lifts, after seeking is cleared, so the
                // next tick redraws from the new position.
                presenter.seekTo(seekBar.getProgress());
            }
        });
        playTimeView = findViewById(R.id.tv_time_play);
        totalTimeView = findViewById(R.id.tv_time_total);

        playButton = findViewById(R.id.iv_play);
        playButton.setOnClickListener(this);
        findViewById(R.id.iv_back_play).setOnClickListener(this);
        findViewById(R.id.iv_forward_play).setOnClickListener(this);
        findViewById(R.id.iv_forward_15).setOnClickListener(this);
        findViewById(R.id.iv_back_15).setOnClickListener(this);

        // With a programId extra (see startWithProgram), the presenter is asked to follow that id.
        // Without one, playback is paused. The 0 default is never used because hasExtra is checked
        // first. Ads load in both cases.
        if (getIntent() != null && getIntent().hasExtra(PROGRAM_ID)) {
            long programId = getIntent().getLongExtra(PROGRAM_ID, 0);
            presenter.follow(programId);
        } else {
            presenter.pausePlay();
        }
        presenter.loadAds();
    }

    /**
     * Extra key shared by startWithProgram and the check in onCreate.
     */
    public static final String PROGRAM_ID = "programId";

    public static void startWithProgram(Context context, long programId) {
        Intent intent = new Intent(context, PlayerActivity.class);
        intent.putExtra(PROGRAM_ID, programId);
        context.startActivity(intent);
    }

    /**
     * Shows at most three comments plus a closing row. An empty list gives one "no comment" row.
     * Comment rows always come first, so every position bound as a comment is below
     * comments.size().
     */
    public class PlayerCommentAdapter extends RecyclerView.Adapter {
        public static final int TYPE_COMMENT = 2;
        public static final int TYPE_MORE = 3;
        public static final int TYPE_EMPTY = 4;
        public List<CommentBean> comments = new ArrayList<>();

        /**
         * A null list only triggers a refresh. setData clears first, so it replaces the list
         * instead of appending.
         */
        public void addData(List<CommentBean> comments) {
            if (comments != null) {
                this.comments.addAll(comments);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // For example, 0 comments gives 1 row, 2 comments give 3 rows (two comments and a
            // "more" row), and 5 comments give 4 rows (three comments and a "more" row).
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
            // Kept in step with getItemCount: the "more" row sits at position 3 when there are
            // over three comments, and otherwise right after the last comment.
            if (comments.size() == 0) {
                return TYPE_EMPTY;
            } else if (
                    (comments.size() > 3 && position == 3)
                            || (comments.size() <= 3 && position == comments.size())) {
                return TYPE_MORE;
            } else {
                return TYPE_COMMENT;
            }

        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The "more" and empty rows need no binding; only comment holders get data.
            if (holder instanceof CommentAdapter.CommentHolder) {
                ((CommentAdapter.CommentHolder) holder).bind(comments.get(position), false);
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            switch (viewType) {
                case TYPE_MORE:
                    return new MoreCommentHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_more_comment, parent, false));
                case TYPE_EMPTY:
                    return new NewsDetailActivity.NoCommentHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_no_comment, parent, false));
                default:
                    return new CommentAdapter.CommentHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment, parent, false));
            }
        }

        public void setData(List<CommentBean> comments) {
            this.comments.clear();
            addData(comments);
        }

        public class MoreCommentHolder extends RecyclerView.ViewHolder {

            public MoreCommentHolder(@NonNull View itemView) {
                super(itemView);
                // Both the text and the icon of the "more" row use the shared
                // commentClickListener.
                itemView.findViewById(R.id.tv_more).setOnClickListener(commentClickListener);
                itemView.findViewById(R.id.iv_more).setOnClickListener(commentClickListener);
            }
        }
    }

    @BusUtils.Bus(tag = "giftSet", threadMode = BusUtils.ThreadMode.MAIN)
    public void sendGift(GiftBean bean) {
        // Every open screen with a gift dialog hears the tag; only the one showing its dialog sends.
        if (!giftDialog.isAdded()) return;
        // The selection is stored before the presenter sends it, and the dialog closes afterwards.
        selectedGift = bean;
        presenter.sendGift(bean);
        giftDialog.dismiss();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_more:
                showShareDialog();
                break;
            case R.id.tv_comment_hint:
                showCommentDialog();
                break;
            case R.id.iv_gift:
                giftDialog.showDialog(getSupportFragmentManager());
                break;
            case R.id.tv_like_count:
                // Requires login before the presenter is asked to toggle.
                if (LoginActivity.ensureLogin(this)) {
                    presenter.togglePlay();
                }
                break;
            case R.id.iv_play:
                MusicController.togglePlay();
                break;
            case R.id.iv_back_play:
                MusicController.playPrevious();
                break;
            case R.id.iv_forward_play:
                MusicController.playNext();
                break;
            case R.id.iv_forward_15:
                // Adds 15 * 1000, that is 15000 in getCurrentPosition's units. At 42000 it seeks
                // to 57000. The value goes to seekTo without a range check.
                MusicController.seekTo(MusicController.getCurrentPosition() + 15 * 1000);
                break;
            case R.id.iv_back_15:
                // Subtracts 15000 the same way; near the start this passes a value below zero
                // straight to seekTo.
                MusicController.seekTo(MusicController.getCurrentPosition() - 15 * 1000);
                break;
            case R.id.iv_playlist:
                showPlayList();
                break;
            case R.id.iv_text:
                presenter.openPlayList(v.getContext());
                break;
            case R.id.iv_timer:
                showTimerDialog();
                break;
            case R.id.iv_close:
                hideAd();
                break;
            default:
                break;
        }

    }

    /**
     * Only a logged-in user gets the dialog. Its submitted text is handed to
     * presenter.reportError.
     */
    public final void showCommentDialog() {
        if (LoginActivity.ensureLogin(this)) {
            CommentDialog commentDialog = CommentDialog.newInstance("");
            commentDialog.setSubmitListener(new CommentDialog.SubmitListener() {
                @Override
                public void onSubmit(String json) {
                    presenter.reportError(json);
                }
            });
            commentDialog.show(getSupportFragmentManager(), "input");
        }
    }

    public void hideAd() {
        // Hides the image and its close frame together, and clears the image so a later show does
        // not flash the old one.
        adImage.setVisibility(View.GONE);
        ((View) adCloseButton.getParent()).setVisibility(View.GONE);
        ImageLoader.clearImage(adImage);
    }

    public final void showPlayList() {
        // A new fragment is built on each tap and kept in playListDialog.
        playListDialog = PlayListFragment.newInstance();
        playListDialog.show(getSupportFragmentManager(), "play_list");
    }

    public final void showTimerDialog() {
        // A new fragment is built on each tap. Its remaining time reaches this screen as
        // showMessage text.
        timerDialog = PlayerTimerDialog.newInstance();
        timerDialog.show(getSupportFragmentManager(), "timer");
    }

    public PlayerTimerDialog timerDialog;

    @Override
    public void onDestroy() {
        // Detached before super.onDestroy, so the presenter stops calling back into views that are
        // being torn down.
        presenter.detachView();
        super.onDestroy();
    }

    public final void showShareDialog() {
        shareDialog = ShareDialog.newInstance();
        GlobalDataRepository repository = GlobalDataRepository.INSTANCE;
        // Deleting is enabled only when a user is logged in, a program is loaded, and the
        // program's user id equals the logged-in user's id.
        if (repository.isUserLogin() && presenter.getProgram() != null) {
            if (presenter.getProgram().getUser() != null
                    && presenter.getProgram().getUser().getId() == repository.getLoginUserInfo().getId()) {
                shareDialog.setCanDelete(true);
            }
        }
        shareDialog.setListener(new ShareDialog.OnShareActionListener() {
            @Override
            public void onShare(SHARE_MEDIA type) {
                // Each share target is handed to the presenter together with this activity.
                presenter.shareTo(PlayerActivity.this, type);
            }

            @Override
            public void onCancel() {
                if (LoginActivity.ensureLogin(PlayerActivity.this)) {
                    // After a login check, the cancel action depends on the canDelete flag set
                    // above: presenter.nextMusic when it is set, presenter.reloadData when it is
                    // not.
                    if (shareDialog.getCanDelete()) {
                        presenter.nextMusic();
                    } else {
                        presenter.reloadData();
                    }
                }
            }

            @Override
            public void onRightAction() {
                if (LoginActivity.ensureLogin(PlayerActivity.this)) {
                    // The right-side action also needs login, and then hands this activity to the
                    // presenter's share menu.
                    presenter.showShareMenu(PlayerActivity.this);
                }
            }
        });
        shareDialog.show(getSupportFragmentManager(), "share");

    }


}
