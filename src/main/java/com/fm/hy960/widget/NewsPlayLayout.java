/*
 * Shows a play button for a news item and mirrors whether that item is the one MusicController is
 * playing. setNewsBean hides the view when the news has no audio address and otherwise syncs the
 * icon. While the view is attached, bus events for play-state and current-item changes run the
 * same check again. A click converts the news to a MusicBean and enqueues it.
 */
package com.fm.hy960.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.BusUtils;
import com.fm.hy960.R;
import com.fm.hy960.bean.MusicBean;
import com.fm.hy960.bean.NewsBean;

import app.music.MusicController;

/**
 * com.fm.hy960.widget
 *
 * <p>
 *
 * 新闻播放
 */
public class NewsPlayLayout extends FrameLayout implements View.OnClickListener {
    private NewsBean newsBean;
  private ImageView playIcon;

    public NewsPlayLayout(@NonNull Context context) {
        this(context, null);
    }

    public NewsPlayLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.view_news_play, this);
    playIcon = (ImageView) findViewById(R.id.iv_play_icon);
        setOnClickListener(this);
    }

    public void setNewsBean(NewsBean newsBean) {
        this.newsBean = newsBean;
        // INVISIBLE keeps the view's layout space. Visibility is set before checkState because
        // checkState returns early while the view is invisible.
        if (TextUtils.isEmpty(newsBean.getAudioAddress())) {
            setVisibility(INVISIBLE);
        } else {
            setVisibility(VISIBLE);
            checkState(MusicController.getCurrentItem());
        }
    }

  // 播放按钮状态回调
  @BusUtils.Bus(tag = "play_state_change", threadMode = BusUtils.ThreadMode.MAIN)
  public void stateChange(boolean play) {
        // The play flag is ignored; the icon state is read again from MusicController, so both bus
        // events share one path.
        checkState(MusicController.getCurrentItem());
    }

  // 页面音频改变
  @BusUtils.Bus(tag = "play_meta_change", threadMode = BusUtils.ThreadMode.MAIN)
  public void checkState(MusicBean item) {
        if (getVisibility() == INVISIBLE) {
            return;
        }
        // The icon is selected only when the current item has type news, the same id and active
        // playback; a paused match, another item or no item clears it.
        if (item != null && newsBean != null && "news".equals(item.getType()) && item.getId() == newsBean.getId()) {
            playIcon.setSelected(MusicController.isPlaying());
        } else {
            playIcon.setSelected(false);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        // Registering on attach and unregistering on detach limits bus callbacks to the time the
        // view is in a window.
        BusUtils.register(this);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        BusUtils.unregister(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onClick(View view) {
        // A null newsBean means nothing has been bound yet, so the click does nothing.
        if (newsBean != null) {
            MusicBean item = MusicController.newsToMusic(newsBean);
            MusicController.enqueue(item);
        }
    }
}
