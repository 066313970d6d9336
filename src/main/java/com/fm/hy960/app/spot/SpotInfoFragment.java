/*
 * Shows a spot's detail page: the spot header, its anchor, a bottom sheet of column tabs and a
 * mini player that follows only playback belonging to this spot. initView reads the spot id,
 * creates the presenter, binds views, wires the sheet and pager, registers for progress and bus
 * events, and then asks the presenter to load. The presenter answers through showSpotInfo, which
 * fills the header and builds one tab fragment per known column type. Player updates arrive
 * through onPlayProgress and the bus handlers, most of them gated by isSpotPlaying, which compares
 * the current track's album id with the presenter's spot id. onDestroy removes the registrations
 * and drops the presenter, after which those gates return early.
 */
package com.fm.hy960.app.spot;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.ixtatia.base.ui.base.BaseFragment;

import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.LogUtils;
import com.flyco.tablayout.SlidingTabLayout;
import com.fm.hy960.R;
import com.fm.hy960.app.login.LoginActivity;
import com.fm.hy960.app.spot.column.SoundListFragment;
import com.fm.hy960.app.spot.column.TextListFragment;
import com.fm.hy960.app.spot.column.UrlListFragment;
import com.fm.hy960.app.spot.column.VideoListFragment;
import com.fm.hy960.app.user.detail.UserDetailActivity;
import com.fm.hy960.bean.BaseUserInfoBean;
import com.fm.hy960.bean.MusicBean;
import com.fm.hy960.bean.spot.SpotColumnBean;
import com.fm.hy960.bean.spot.SpotInfoBean;
import com.fm.hy960.player.spot.MusicSpotPlayerService;
import com.fm.hy960.widget.FollowAnchorLayout;
import com.fm.hy960.widget.behavior.ViewPagerBottomSheetBehavior;
import com.fm.hy960.widget.dialog.DialogSpeed;
import com.fm.hy960.widget.dialog.PlayerTimerDialog;
import com.fm.hy960.widget.dialog.ShareDialog;
import com.umeng.socialize.bean.SHARE_MEDIA;

import app.chat.dialog.ConfirmDialog;
import pager.ViewPagerHelper;
import player.MusicPlayerListener;
import app.media3.PlayerManager;
import progress.PlayProgressHelper;
import app.media4.ImageLoader;
import app.media4.ImageUrlHelper;
import app.media4.ShareUtils;
import app.media4.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 景点详情
 */
public class SpotInfoFragment extends BaseFragment implements SpotDetailContract.SpotDetailView, MusicPlayerListener, View.OnClickListener {

    public FollowAnchorLayout followAnchorLayout;
    public PlayerTimerDialog timerDialog;
    public DialogSpeed speedDialog;

    public ConstraintLayout audioLayout;
    public ConstraintLayout bottomSheet;
    public ViewPagerBottomSheetBehavior sheetBehavior;
    public AppCompatImageView spotImage, followImage;
    public AppCompatTextView nameText, countText, hotText, infoText,followText;
    public ImageView anchorImage, anchorIdentityImage;
    public TextView anchorNameText, anchorFansText, anchorInfoText;
    public ImageView playImage, speedImage;
    public TextView playTimeText, totalTimeText, endCountText;
    public SeekBar playerSeekBar;
    public SlidingTabLayout columnTabLayout;
    public ViewPager contentPager;

    /**
     * Optional host callback; every use checks it for null, so it may stay unset.
     */
    public SpotInfoListener listener;
    public SpotPagerAdapter pagerAdapter;

    public ShareDialog shareDialog;
    public SpotDetailContract.SpotDetailPresenter presenter;
    /**
     * True while the user drags the seek bar; onPlayProgress skips updates then so player ticks do
     * not move the thumb, and the seek itself is sent only on release.
     */
    public boolean seeking = false;

    /**
     * Stores the id under the key that initView reads back; without arguments initView falls back
     * to id 0.
     */
    public static SpotInfoFragment newInstance(long id) {
        SpotInfoFragment fragment = new SpotInfoFragment();
        Bundle args = new Bundle();
        args.putLong("spot_id", id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initView() {
        // Stays 0 when no arguments were set, and the presenter is still created with that id.
        long id = 0;
        if (getArguments() != null) {
            id = getArguments().getLong("spot_id", 0);
        }
        // The presenter must exist before bindViews runs, because bindViews calls isSpotPlaying,
        // which returns false while presenter is null.
        presenter = new SpotDetailPresenterImpl(this, id);
        bindViews();

        bottomSheet = (ConstraintLayout) rootView.findViewById(R.id.v_spot_bottom_sheet);
        sheetBehavior = ViewPagerBottomSheetBehavior.from(bottomSheet);
        sheetBehavior.setBottomSheetCallback(new ViewPagerBottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                if (listener != null) {
                    // Reports expanded once the sheet is at least a quarter of the way up; for
                    // example offset 0.3 gives true and 0.2 gives false. It fires on every slide
                    // step, so the listener can receive the same value many times.
                    listener.onSheetExpandChanged(slideOffset >= 0.25);
                }
            }

            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // 3: expanded, 4: collapsed
                if (newState == 3) {
                    // The sheet is clickable only when fully expanded, so it then consumes
                    // touches; intermediate states keep whichever setting was last applied.
                    SpotInfoFragment.this.bottomSheet.setClickable(true);
                } else if (newState == 4) {
                    SpotInfoFragment.this.bottomSheet.setClickable(false);
                }
            }
        });

        followImage = (AppCompatImageView) rootView.findViewById(R.id.iv_follow);
        followText = (AppCompatTextView) rootView.findViewById(R.id.tv_follow);


        columnTabLayout = (SlidingTabLayout) rootView.findViewById(R.id.tb_column);
        columnTabLayout = (SlidingTabLayout) rootView.findViewById(R.id.tb_column);
        contentPager = (ViewPager) rootView.findViewById(R.id.vp_content);
        // The child fragment manager ties the column pages to this fragment's lifecycle.
        pagerAdapter = new SpotPagerAdapter(getChildFragmentManager());
        ViewPagerHelper.setup(contentPager);
        // Keeps up to three pages on each side of the current one alive, so switching columns does
        // not recreate their lists.
        contentPager.setOffscreenPageLimit(3);
        contentPager.setAdapter(pagerAdapter);
        contentPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (listener != null) {
                    // Titles come from each page fragment's getTitle; the first page's title,
                    // whatever its column type, is replaced by a fixed label before it reaches the
                    // listener.
                    String title = pagerAdapter.getPageTitle(position).toString();
                    if (position == 0) {
                        title = "有声";
                    }
                    listener.onTabTitleSelected(title);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The tabs take their titles from the pager's adapter, which is set above.
        columnTabLayout.setViewPager(contentPager);


        // Registered here and removed in onDestroy; progress ticks then arrive in onPlayProgress.
        MusicSpotPlayerService.addProgressListener(this);
        BusUtils.register(this);

        // Loading starts last, after every view and listener that showSpotInfo relies on is in
        // place.
        presenter.loadDetail();
    }

    /**
     * Called by the presenter with the loaded spot. The image, user and column list are each
     * optional: a missing user leaves the anchor group at its layout visibility, and a missing
     * column list leaves the pager unchanged.
     */
    @Override
    public void showSpotInfo(SpotInfoBean spotInfoBean) {
        if (spotInfoBean.getImage() != null) {
            ImageLoader.loadRounded6Dp(spotImage, ImageUrlHelper.getFullUrl(spotInfoBean.getImage().getImage()));
        }
        nameText.setText(spotInfoBean.getName());
        countText.setText("集数: " + spotInfoBean.getSound());
        hotText.setText("热度: " + spotInfoBean.getHot());
        infoText.setText(spotInfoBean.getDescription());

        // isFollow acts as a flag: 1 shows the followed state and any other value shows the
        // unfollowed one.
        setFollowed(spotInfoBean.getIsFollow() == 1);

        if (spotInfoBean.getUser() != null) {
            BaseUserInfoBean anchor = spotInfoBean.getUser();

            rootView.findViewById(R.id.gp_user).setVisibility(View.VISIBLE);
            followAnchorLayout.setUserInfo(anchor);

            anchorNameText.setText(anchor.getNickname());
            String fans = String.format(getResources().getString(R.string.hone_live_anchor_fans),
                    String.valueOf(anchor.getFans_count()));
            anchorFansText.setText(fans);
            anchorInfoText.setText(anchor.getProfile());

            ImageLoader.loadCircleAvatar(anchorImage, ImageUrlHelper.getFullUrl(anchor.getAvatar()));
            // Identity 1 and 2 each select a badge; any other value leaves the badge image as it
            // was.
            if (anchor.getIdentity() == 1) {
                anchorIdentityImage.setImageResource(R.drawable.txk_grzb);
            } else if (anchor.getIdentity() == 2) {
                anchorIdentityImage.setImageResource(R.drawable.txk_qyzb);
            }

            // 跳转 用户详情
            UserDetailActivity.bindUserClick(anchorNameText, anchor);
            UserDetailActivity.bindUserClick(anchorImage, anchor);
        }

        if (spotInfoBean.getColumns() != null) {
            List<BaseFragment> fragments = new ArrayList<>();
            // Each column maps by its type to a list fragment, and unknown types are dropped, so
            // there can be fewer tabs than columns. Both sound and audio use SoundListFragment,
            // but only sound passes true and has the spot's episode count appended to its title;
            // for example, a column named Tours with sound 12 is titled Tours(12).
            for (SpotColumnBean column : spotInfoBean.getColumns()) {
                String title = column.getName();
                String type = column.getType();
                long id = column.getId();
                if ("sound".equals(type)) {
                    fragments.add(SoundListFragment.newInstance(spotInfoBean, id, title + "(" + spotInfoBean.getSound() + ")", true));
                } else if ("video".equals(type)) {
                    fragments.add(VideoListFragment.newInstance(id, title, spotInfoBean.getId()));
                } else if ("url".equals(type)) {
                    fragments.add(UrlListFragment.newInstance(id, title));
                } else if ("article".equals(type)) {
                    fragments.add(TextListFragment.newInstance(id, title));
                } else if ("audio".equals(type)) {
                    fragments.add(SoundListFragment.newInstance(spotInfoBean, id, title, false));
                }
            }
            // Replaces every page at once and resets the tabs to the first one.
            pagerAdapter.setData(fragments);
        }

        // Posted so the sheet expands after layout, once it has its measured size.
        bottomSheet.post(() -> expandSheet());
    }

    /**
     * Updates only the favorite icon and label; the follow flag itself is held in the presenter's
     * spot info, which onFavoriteClick reads.
     */
    @Override
    public void setFollowed(boolean followed) {
        if (followed) {
            followImage.setImageResource(R.drawable.zx_icon_sc_selected);
            followText.setText("已收藏");
        } else {
            followImage.setImageResource(R.drawable.zx_icon_sc_default);
            followText.setText("收藏");
        }
    }

    /**
     * current and max share the units used by the seek bar and seekTo, both narrowed to int for
     * the bar. Ticks are ignored for other albums, after detach or before views are bound, and
     * while the user drags.
     */
    @Override
    public void onPlayProgress(long current, long max) {
       if(!isSpotPlaying())return;
        if (isDetached() || playTimeText == null) return;
        if (seeking) return;

        playerSeekBar.setMax((int) max);
        totalTimeText.setText(TimeUtils.formatDuration(max));
        // An empty remaining-time string hides the label through showEndCount.
        showEndCount(PlayProgressHelper.ProgressUpdater.formatRemaining(current, max));

        setPlayProgress(current);
    }

    /**
     * Runs inside initView before the sheet and pager are wired. It looks up the player controls
     * and header views, hooks click handlers, and seeds the play and speed icons from the player's
     * current state.
     */
    public final void bindViews() {

        playerSeekBar = (SeekBar) rootView.findViewById(R.id.sb_player);
        playerSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags update the label here; setProgress calls from setPlayProgress
                // arrive with fromUser false, so they do not loop back.
                if (fromUser)setPlayProgress(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                seeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                seeking = false;
                // A single seek is sent on release, using the bar's progress in the same units as
                // onPlayProgress's current.
                PlayerManager.seekTo(seekBar.getProgress());
            }
        });
        endCountText = (TextView) rootView.findViewById(R.id.tv_end_count);
        playImage = (ImageView) rootView.findViewById(R.id.iv_play);
        playTimeText = (TextView) rootView.findViewById(R.id.tv_time_play);
        totalTimeText = (TextView) rootView.findViewById(R.id.tv_time_total);

        audioLayout = (ConstraintLayout) rootView.findViewById(R.id.cl_audio);

        spotImage = (AppCompatImageView) rootView.findViewById(R.id.iv_spot);
        nameText = (AppCompatTextView) rootView.findViewById(R.id.tv_name);
        countText = (AppCompatTextView) rootView.findViewById(R.id.tv_count);
        hotText = (AppCompatTextView) rootView.findViewById(R.id.tv_hot);
        infoText = (AppCompatTextView) rootView.findViewById(R.id.tv_spot_info);
        anchorImage = (ImageView) rootView.findViewById(R.id.iv_anchor_image);
        anchorIdentityImage = (ImageView) rootView.findViewById(R.id.iv_anchor_image_wk);
        anchorNameText = (TextView) rootView.findViewById(R.id.tv_anchor_name);
        anchorFansText = (TextView) rootView.findViewById(R.id.tv_anchor_fans);
        followAnchorLayout = (FollowAnchorLayout) rootView.findViewById(R.id.v_follow_user);
        anchorInfoText = (TextView) rootView.findViewById(R.id.tv_anchor_info);

        rootView.findViewById(R.id.iv_back_15).setOnClickListener(this);
        rootView.findViewById(R.id.iv_forward_15).setOnClickListener(this);
        rootView.findViewById(R.id.iv_back_play).setOnClickListener(this);
        rootView.findViewById(R.id.iv_forward_play).setOnClickListener(this);
        rootView.findViewById(R.id.iv_end).setOnClickListener(this);
        rootView.findViewById(R.id.v_share).setOnClickListener(this);
        rootView.findViewById(R.id.v_follow).setOnClickListener(this);
        speedImage = (ImageView) rootView.findViewById(R.id.iv_speed);
        speedImage.setOnClickListener(this);
        playImage.setOnClickListener(this);
        // The play icon starts selected only when this spot's album is loaded and playing;
        // otherwise it keeps its layout state.
        if(isSpotPlaying()){
            if(PlayerManager.isPlaying()){
                playImage.setSelected(true);
            }
        }
        // Seeds the icon from the player's speed so it is correct before any speed_change event
        // arrives.
        setSpeed(PlayerManager.getSpeed());
        // Posted because view heights are still zero before the first layout pass.
        audioLayout.post(() -> adjustSheetHeight());
    }

    public final void adjustSheetHeight() {
        // The sheet fills the spot container below the audio controls; for example, a 2000px
        // container whose audio block ends at 800px gives a 1200px sheet.
        bottomSheet.getLayoutParams().height = rootView.findViewById(R.id.v_spot).getHeight() - audioLayout.getBottom();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_spot_info;
    }

    @Override
    public void loadData() {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onResumeLoaded() {

    }

    @Override
    public void onStop() {
        super.onStop();
    }


    /**
     * Reached only through the post in showSpotInfo, so each loaded result opens the sheet fully.
     */
    private void expandSheet() {
        // 3: expanded
        sheetBehavior.setState(3);
    }

    /**
     * Treats a behavior that is not yet created as expanded.
     */
    public boolean isSheetExpanded() {
        return sheetBehavior == null || sheetBehavior.getState() == 3;
    }

    public void setListener(SpotInfoListener listener) {
        this.listener = listener;
    }

    /**
     * Routes each control; any other id has no effect.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_play:
                // When this spot is loaded in the player, the button toggles play and pause;
                // otherwise playback starts from the first page if it is a SoundListFragment, and
                // nothing happens if it is not.
                if(isSpotPlaying()){
                    PlayerManager.togglePlay();
                }else if(pagerAdapter.getCount()>0&&pagerAdapter.getItem(0) instanceof SoundListFragment){
                    ((SoundListFragment)pagerAdapter.getItem(0)).resetPlayback();
                }
                break;
            case R.id.iv_back_15:
                // Positions here are in milliseconds, so each step is 15000; for example, going
                // back from 5000 requests -10000, with bounds left to the player.
                PlayerManager.seekTo(PlayerManager.getCurrentPosition() - 15 * 1000);
                break;
            case R.id.iv_forward_15:
                PlayerManager.seekTo(PlayerManager.getCurrentPosition() + 15 * 1000);
                break;
            case R.id.iv_back_play:
                // Previous and next act on the player's current queue without checking that it
                // belongs to this spot.
                PlayerManager.playPrevious();
                break;
            case R.id.iv_forward_play:
                PlayerManager.playNext();
                break;
            case R.id.iv_speed:
                showSpeedDialog();
                break;
            case R.id.iv_end:
                showTimerDialog();
                break;
            case R.id.v_share:
                showShareDialog();
                break;
            case R.id.v_follow:
                onFavoriteClick();
                break;
        }
    }

    /**
     * Requires login first, then does nothing until the spot info has loaded. isFollow 0 follows
     * at once; any other value asks for confirmation before unfollowing.
     */
    public final void onFavoriteClick() {
        if (!LoginActivity.ensureLogin(getContext())) return;

        if (presenter.getSpotInfo() == null) return;
        if (presenter.getSpotInfo().getIsFollow() == 0) {
            presenter.follow();
        } else {
            ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), R.style.BottomDialog, "确定取消收藏");

            confirmDialog.show();
            // The confirm handler dismisses the dialog and then calls unfollow; cancelling leaves
            // the follow state unchanged.
            confirmDialog.setConfirmListener(v -> onUnfavoriteConfirmed(confirmDialog, v));

        }
    }

    private void onUnfavoriteConfirmed(ConfirmDialog confirmDialog, View v) {
        confirmDialog.dismiss();
        presenter.unfollow();
    }

    /**
     * Unregisters both event sources before dropping the presenter; once presenter is null,
     * setPlayInfo and isSpotPlaying return early.
     */
    @Override
    public void onDestroy() {
        BusUtils.unregister(this);
        MusicSpotPlayerService.removeProgressListener(this);
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
        super.onDestroy();
    }

    /**
     * Selects the play icon when the new track has type spot and this spot's album id, and clears
     * it otherwise. Unlike setPlayState it does not go through isSpotPlaying but checks type and
     * album id itself; a spot track must carry a non-null album id, since the id is unboxed.
     */
    @BusUtils.Bus(tag = "play_meta_change", threadMode = BusUtils.ThreadMode.MAIN)
    public void setPlayInfo(MusicBean musicBean) {
        if(presenter==null)return;
        if (musicBean != null && "spot".equals(musicBean.getType()) && presenter.getSpotId() == musicBean.getAlbumId().longValue()) {
            LogUtils.e("nonoononononoo");
            playImage.setSelected(true);
        } else {
            LogUtils.e("yyyyyyyyy");
            playImage.setSelected(false);
        }
    }

    /**
     * Ignored unless this spot's album is current, so playback of other content does not change
     * this icon.
     */
    @BusUtils.Bus(tag = "play_state_change", threadMode = BusUtils.ThreadMode.MAIN)
    public void setPlayState(boolean isPlaying) {
        if(!isSpotPlaying())return;
        playImage.setSelected(isPlaying);
    }

    /**
     * Matches on album id alone, without the type check used in setPlayInfo, and returns false
     * once the presenter has been cleared.
     */
    public final boolean isSpotPlaying(){
        if(presenter==null)return false;
        return PlayerManager.getCurrentMusic()!=null&&PlayerManager.getCurrentMusic().getAlbumId().longValue()==presenter.getSpotId();
    }

    /**
     * Only 0.5, 1, 1.5 and 2 have icons, and any other speed keeps the previous icon. Exact float
     * comparison works because these four values are exactly representable.
     */
    @BusUtils.Bus(tag = "speed_change", threadMode = BusUtils.ThreadMode.MAIN)
    public void setSpeed(float speed) {
        if (speed == 0.5f) {
            speedImage.setImageResource(R.drawable.bfq_icon_bsbf_04);
        } else if (speed == 1f) {
            speedImage.setImageResource(R.drawable.bfq_icon_bsbf_01);
        } else if (speed == 1.5f) {
            speedImage.setImageResource(R.drawable.bfq_icon_bsbf_02);
        } else if (speed == 2f) {
            speedImage.setImageResource(R.drawable.bfq_icon_bsbf_03);
        }
    }

    /**
     * Null or empty means there is no remaining time to show, and GONE removes the label from the
     * layout.
     */
    public final void showEndCount(String endTime) {
        if (TextUtils.isEmpty(endTime)) {
            endCountText.setText("");
            endCountText.setVisibility(View.GONE);
        } else {
            endCountText.setText(endTime);
            endCountText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shared by player ticks and user drags; it changes only the bar and the elapsed label and
     * never issues a seek.
     */
    public void setPlayProgress(long progress) {
        playerSeekBar.setProgress((int) progress);
        playTimeText.setText(TimeUtils.formatDuration(progress));
    }

    /**
     * Skipped until spot info has loaded. The share callback reads the spot again, so it uses
     * whatever the presenter holds when a target is chosen.
     */
    public final void showShareDialog() {
        if (presenter.getSpotInfo() == null) return;
        shareDialog = ShareDialog.newCancelInstance();
        shareDialog.setListener(new ShareDialog.OnShareActionListener() {
            @Override
            public void onShare(SHARE_MEDIA shareMedia) {
                SpotInfoBean spot = presenter.getSpotInfo();
                if(spot==null)return;
                // A missing anchor or image becomes an empty string; the name and description are
                // passed as they are.
                ShareUtils.shareContent(getActivity(), shareMedia, "spot", spot.getId(),
                        spot.getName(),
                        spot.getUser() != null ? spot.getUser().getNickname() : "",
                        spot.getDescription(),
                        spot.getImage() != null ? spot.getImage().getImage() : "");
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onRightAction() {

            }
        });
        shareDialog.show(getChildFragmentManager(), "share");
    }

    /**
     * Each call creates a new dialog, and the field keeps only the latest one.
     */
    public final void showTimerDialog() {
        timerDialog = PlayerTimerDialog.newInstance();
        timerDialog.show(getChildFragmentManager(), "timer");
    }

    public final void showSpeedDialog() {
        speedDialog = DialogSpeed.newInstance();
        speedDialog.show(getChildFragmentManager(), "speed");
    }

    /**
     * Pages are the list built in showSpotInfo. With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only
     * the visible page is resumed, and the others stop at started.
     */
    public class SpotPagerAdapter extends FragmentPagerAdapter {
        public List<BaseFragment> fragments = new ArrayList<>();

        public SpotPagerAdapter(FragmentManager fm) {
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        /**
         * Null is treated as an empty list. It also refreshes the enclosing fragment's tab layout,
         * so it needs columnTabLayout bound by initView, and it jumps to the first tab without
         * animation.
         */
        public void setData(List<BaseFragment> data) {
            fragments.clear();
            if (data == null) {
                data = new ArrayList<>();
            }
            fragments.addAll(data);
            notifyDataSetChanged();
            columnTabLayout.notifyDataSetChanged();
            columnTabLayout.setCurrentTab(0, false);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // Each title comes from the page fragment's getTitle, fixed when showSpotInfo created
            // the fragment.
            BaseFragment fragment = fragments.get(position);
            return fragment.getTitle();
        }
    }

    /**
     * Host callbacks: the title of the selected tab, and whether the sheet is at least a quarter
     * expanded.
     */
    public interface SpotInfoListener {
        void onTabTitleSelected(String title);

        void onSheetExpandChanged(boolean expanded);
    }
}
