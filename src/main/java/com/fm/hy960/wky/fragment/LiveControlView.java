/*
 * The room's bottom bar, built in code with the audience flag and room id. For the audience the
 * flag hides the mute button's container and the timer and shows the snapshot container; for the
 * anchor it does the opposite. Click handlers are set per button. startLive starts the timer once,
 * and stopLive stops it and runs the stop listener once.
 */
package com.fm.hy960.wky.fragment;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fm.hy960.R;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;

/**
 * The room's bottom bar: message, gift, share and leave for everyone; mute and the broadcast timer for the anchor,
 * snapshot for the audience.
 */
public class LiveControlView extends RelativeLayout {
    /**
     * Fixed at construction; the role-specific controls' visibility is set once from it.
     */
    public final boolean isAudience;
    public final String roomId;
    private final ImageView muteButton;
    private final ImageView likeView;
    private final Chronometer timer;
    /**
     * Guards startLive and stopLive so each acts only on a real change; stopLive before startLive
     * does nothing.
     */
    private boolean live;
    private Runnable stopListener;

    public LiveControlView(Context context, boolean isAudience, String roomId) {
        super(context);
        this.isAudience = isAudience;
        this.roomId = roomId;
        inflate(context, R.layout.live_control_view, this);
        muteButton = findViewById(R.id.btn_jinyan);
        likeView = findViewById(R.id.iv_like);
        timer = findViewById(R.id.tv_live_time);
        ((View) muteButton.getParent()).setVisibility(isAudience ? GONE : VISIBLE);
        timer.setVisibility(isAudience ? GONE : VISIBLE);
        ((View) findViewById(R.id.btn_capture).getParent()).setVisibility(isAudience ? VISIBLE : GONE);
    }

    public void setMuteListener(View.OnClickListener listener) {
        muteButton.setOnClickListener(listener);
    }

    public void setGiftListener(View.OnClickListener listener) {
        findViewById(R.id.btn_gift).setOnClickListener(listener);
    }

    public void setShareListener(View.OnClickListener listener) {
        findViewById(R.id.btn_share).setOnClickListener(listener);
    }

    public void setMsgClickListener(View.OnClickListener listener) {
        findViewById(R.id.btn_msg).setOnClickListener(listener);
    }

    public void setCaptureClickListener(View.OnClickListener listener) {
        findViewById(R.id.btn_capture).setOnClickListener(listener);
    }

    public void setFinish(View.OnClickListener listener) {
        findViewById(R.id.btn_finish).setOnClickListener(listener);
    }

    public void setBtn_jinyanimg(int resId) {
        muteButton.setImageResource(resId);
    }

    /** The anchor's stream, told when the broadcast ends. */
    public void setStopListener(Runnable stopListener) {
        this.stopListener = stopListener;
    }

    /**
     * Any message passed here triggers the like animation, whatever its content.
     */
    public void addMessage(ChatRoomMessage message) {
        showLikeAnimation();
    }

    public void showLikeAnimation() {
        likeView.setVisibility(VISIBLE);
        likeView.setScaleX(0.5f);
        likeView.setScaleY(0.5f);
        // Grows from half to full size over 500 ms, then hides; a new call restarts from half
        // scale.
        likeView.animate().scaleX(1f).scaleY(1f).setDuration(500).withEndAction(() -> likeView.setVisibility(INVISIBLE)).start();
    }

    public void startLive() {
        if (!live) {
            live = true;
            // The base is set to now, so the chronometer counts up from 00:00.
            timer.setBase(SystemClock.elapsedRealtime());
            timer.start();
        }
    }

    /** Broadcast length so far, "HH:mm:ss". */
    public String getLiveTime() {
        // Whole seconds since the base; e.g. 3725 s gives 01:02:05.
        long s = (SystemClock.elapsedRealtime() - timer.getBase()) / 1000;
        return String.format("%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
    }

    public void stopLive() {
        if (live) {
            live = false;
            timer.stop();
            // Runs only on the change from live to stopped, so the bound listener runs once per
            // broadcast.
            if (stopListener != null) {
                stopListener.run();
            }
        }
    }
}
