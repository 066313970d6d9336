/*
 * Plays or pauses one clip through the shared AudioPlayer2 and marks its play button selected
 * while that clip is current and playing. setAudioInfo stores the bean, its full URL and duration
 * text and sets the initial selection; the "circle_record_state_change" bus event recomputes the
 * selection while the view is attached. Hiding the view with GONE forgets the clip.
 */
package com.fm.hy960.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.BusUtils;
import com.fm.hy960.R;
import com.fm.hy960.bean.BaseAudioBean;

import app.audio.AudioPlayer2;

import app.media4.TimeUtils;
import app.media4.ImageUrlHelper;

public class CircleRecordPlayerView extends FrameLayout implements View.OnClickListener {

    public TextView      timeText;
    public BaseAudioBean audio;
    public String        audioUrl;

    public CircleRecordPlayerView(@NonNull Context context) {
        this(context, null);
    }

    public CircleRecordPlayerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // audioUrl is empty whenever no clip is set; setAudioInfo and setVisibility keep it that
        // way.
        audioUrl = "";
        inflate(getContext(), R.layout.view_circle_record_player, this);
        timeText = findViewById(R.id.tv_play_time);
    }

    @Override
    public void onAttachedToWindow() {
        BusUtils.register(this);
        super.onAttachedToWindow();
    }

    @Override
    public void onClick(View v) {
        // audio is checked too because setVisibility(GONE) clears it without removing the
        // listener.
        if (v.getId() == R.id.iv_play && audio != null) {
            AudioPlayer2.getInstance().togglePlay(audioUrl);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        BusUtils.unregister(this);
        super.onDetachedFromWindow();
    }

    @BusUtils.Bus(tag = "circle_record_state_change", threadMode = BusUtils.ThreadMode.MAIN)
    public void playStateChange() {
        if (audio == null) {
            findViewById(R.id.iv_play).setSelected(false);
        } else {
            // Both checks are needed: the player can hold this URL while paused, or be playing a
            // different one.
            if (AudioPlayer2.getInstance().isCurrent(audioUrl) && AudioPlayer2.getInstance().isPlaying()) {
                findViewById(R.id.iv_play).setSelected(true);
            } else {
                findViewById(R.id.iv_play).setSelected(false);
            }
        }
    }

    public void setAudioInfo(BaseAudioBean audioBean) {
        audio = audioBean;
        if (audio == null) {
            // Without a clip the button gets no listener and its selected state is left as it was.
            findViewById(R.id.iv_play).setOnClickListener(null);
            audioUrl = "";
        } else {
            timeText.setText(TimeUtils.formatDuration(audio.getTimeLimit()));

            audioUrl = ImageUrlHelper.getFullUrl(this.audio.getAudio());

            // Set here as well so a reused view shows the right state before any bus event
            // arrives.
            if (AudioPlayer2.getInstance().isCurrent(audioUrl) && AudioPlayer2.getInstance().isPlaying()) {
                findViewById(R.id.iv_play).setSelected(true);
            } else {
                findViewById(R.id.iv_play).setSelected(false);
            }

            findViewById(R.id.iv_play).setOnClickListener(this);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // GONE drops the clip, so later bus events leave the button unselected and taps are
        // ignored until setAudioInfo runs again.
        if (visibility == GONE) {
            audio = null;
            audioUrl = "";
        }
        super.setVisibility(visibility);
    }
}
