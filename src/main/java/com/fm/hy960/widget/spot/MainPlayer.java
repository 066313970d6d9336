/*
 * Draws the home play control: a spinning circular cover, a progress bar and a play icon, fed by
 * two sources, the regular music player and the "spot" player. As a lifecycle observer it
 * registers for bus events and for both services' progress callbacks in onCreate, and drops them
 * in onDestroy. The cover is loaded only after both "music_init_done" and "spot_init_done" have
 * arrived, in either order. After that, metadata events swap musicBean and showType, state events
 * start or pause the spin, and progress ticks from the service matching the current track's type
 * drive the bar.
 */
package com.fm.hy960.widget.spot;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.LogUtils;
import com.fm.hy960.R;
import com.fm.hy960.app.player.PlayerActivity;
import com.fm.hy960.app.spot.SpotPlayerActivity;
import com.fm.hy960.bean.MusicBean;
import com.fm.hy960.data.source.local.PreferenceLocalDataSource;
import com.fm.hy960.player.MusicPlayerService;
import com.fm.hy960.player.spot.MusicSpotPlayerService;

import app.music.MusicController;

import player.MusicPlayerListener;

import app.media3.PlayerManager;

import app.media4.ImageLoader;
import app.media4.ImageUrlHelper;

/**
 * 精彩播放按钮
 */

public class MainPlayer extends FrameLayout implements DefaultLifecycleObserver {
  public View spotView;
  public ProgressBar progressBar;
  public ImageView spotImage, playButton;
  public MusicBean musicBean = null;
  public String showType = "";
  public boolean musicInitDone = false;//主player是否初始化完成
  public boolean spotInitDone = false;//公播player是否初始化完成

  public ObjectAnimator rotateAnimator;
  /**
   * Holds the elapsed animator time captured at pause and replayed at the next start, so the spin
   * resumes instead of jumping back to 0°.
   */
  public long savedPlayTime; // 全局变量记录动画进度

  public MainPlayer(@NonNull Context context) {
    this(context, null);
  }

  public MainPlayer(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    inflate(getContext(), R.layout.view_main_player, this);
    spotView = findViewById(R.id.v_spot_player);
    progressBar = findViewById(R.id.pb_spot);
    spotImage = findViewById(R.id.iv_spot_image);
    playButton = findViewById(R.id.iv_start);
    setOnClickListener(this::onPlayerClick);
  }

  private void onPlayerClick(View v) {
    if (musicBean != null) {
      // The current track's type picks the screen: "spot" opens SpotPlayerActivity, and any other
      // type opens PlayerActivity. Before any track is known, a click does nothing.
      if (TextUtils.equals("spot", musicBean.getType())) {//公播
        SpotPlayerActivity.start(getContext());
      } else {
        PlayerActivity.start(getContext());
      }
    }
  }

  public static final int ROTATE_DURATION_MS = 10000;

  @Override public void onCreate(@NonNull LifecycleOwner owner) {
    BusUtils.register(this);
    MusicPlayerService.addProgressListener(musicProgressListener);
    MusicSpotPlayerService.addProgressListener(spotProgressListener);
    initAnimator();
    // Restores which source the control last showed, so loadCurrentMusic reads the current item
    // from the matching player.
    showType = PreferenceLocalDataSource.INSTANCE.getKeyLastPlayerShowType();
  }

  @Override public void onDestroy(@NonNull LifecycleOwner owner) {
    BusUtils.unregister(this);
    MusicPlayerService.removeProgressListener(musicProgressListener);
    MusicSpotPlayerService.removeProgressListener(spotProgressListener);
  }

  @BusUtils.Bus(tag = "music_init_done", threadMode = BusUtils.ThreadMode.MAIN)
  public void setMusicInitDone() {
    musicInitDone = true;
    loadCurrentMusic();
  }

  @BusUtils.Bus(tag = "spot_init_done", threadMode = BusUtils.ThreadMode.MAIN)
  public void setSpotInitDone() {
    spotInitDone = true;
    loadCurrentMusic();
  }

  public final synchronized void loadCurrentMusic() {
    // Both flags must be set, so whichever init event arrives second performs the load.
    if (musicInitDone && spotInitDone) {
      if (TextUtils.equals("spot", showType)) {//刷新封面
        musicBean = PlayerManager.getCurrentItem();
      } else {
        musicBean = MusicController.getCurrentItem();
      }
      updateCover();
    }
  }

  @BusUtils.Bus(tag = "play_meta_change", threadMode = BusUtils.ThreadMode.MAIN)
  public void setPlayInfo(MusicBean bean) {
    if (bean == null) return;
    //两个播放器都初始化完成后才更新
    if (musicInitDone && spotInitDone) {
      // A different mid means a new track, so the spin restarts from 0°. The same track keeps its
      // angle.
      if (musicBean != null && !TextUtils.equals(bean.getMid(), musicBean.getMid())) {
        resetPlayTime();
      }
      musicBean = bean;
      showType = musicBean.getType();
      // Saved so that the next onCreate restores this source as showType.
      PreferenceLocalDataSource.INSTANCE.setKeyLastPlayerShowType(showType);
      updateCover();
    }
  }

  @BusUtils.Bus(tag = "play_state_change", threadMode = BusUtils.ThreadMode.MAIN)
  public void setPlayState(boolean state) {
    // The play icon shows only while playback is paused.
    playButton.setVisibility(state ? View.GONE : View.VISIBLE);
    if (state) {
      startRotation(); // 恢复转动
    } else {
      pauseRotation(); // 停止转动
    }
  }

  public final MusicPlayerListener musicProgressListener = this::onMusicProgress;

  public final MusicPlayerListener spotProgressListener = this::onSpotProgress;

  private void onMusicProgress(long pos, long duration) {
    if (musicBean == null) return;
    // Ticks from the regular player apply only when the shown track is not a "spot" item, so the
    // two services never write the bar for the same track.
    if (!TextUtils.equals("spot", musicBean.getType())) {
      updateProgress(pos, duration);
    }
  }

  private void onSpotProgress(long pos, long duration) {
    if (musicBean == null) return;
    if (TextUtils.equals("spot", musicBean.getType())) {
      updateProgress(pos, duration);
    }
  }

  public final void resetPlayTime() {
    savedPlayTime = 0;
    // This also starts the animator, so a new track spins even before a play-state event arrives.
    startRotation();
  }

  public void initAnimator() {
    if (rotateAnimator == null) {
      // Linear 0 to 360° over 10 000 ms, so each second turns the cover 36°.
      rotateAnimator = ObjectAnimator.ofFloat(spotImage, "rotation", 0f, 360f);
      rotateAnimator.setDuration(ROTATE_DURATION_MS); // 10秒转一圈
      rotateAnimator.setInterpolator(new LinearInterpolator()); // 保持匀速
      rotateAnimator.setRepeatCount(ValueAnimator.INFINITE); // 无限循环
    }
  }

  public final void updateCover() {
    if (musicBean == null){
      LogUtils.e("fuck  fuck fuck");
      return;
    }
    ImageLoader.loadCircle(spotImage, ImageUrlHelper.getFullUrl(musicBean.getImage()));
  }

  public final void startRotation() {
    // Requires the animator built by initAnimator in onCreate. start() begins from time 0, so the
    // saved time is applied afterwards; for example, a savedPlayTime of 2500 puts the cover at
    // 90°.
    rotateAnimator.start();
    rotateAnimator.setCurrentPlayTime(savedPlayTime);
  }

  public final void pauseRotation() {
    // The time is captured before cancel so that the next startRotation can resume from it.
    savedPlayTime = rotateAnimator.getCurrentPlayTime(); // 保存当前进度
    rotateAnimator.cancel();
  }

  public void updateProgress(long pos, long duration) {
    // The max is reset on every tick, so a change of duration is picked up without a separate
    // callback.
    progressBar.setMax((int) duration);
    progressBar.setProgress((int) pos);
  }


}
