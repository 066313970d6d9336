// Stand-in for NIM's AudioPlayer (audio clips): plays through android.media.MediaPlayer and reports
// prepared, position (every 500 ms), completion, interrupt (stop) and errors to its listener.
package com.netease.nimlib.sdk.media.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

public class AudioPlayer {
    private String path;
    private OnPlayListener listener;
    private MediaPlayer mp;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override public void run() {
            if (mp == null) return;
            if (listener != null) listener.onPlaying(mp.getCurrentPosition());
            handler.postDelayed(this, 500);
        }
    };

    public AudioPlayer(Context context) {}

    public AudioPlayer(Context context, String path, OnPlayListener listener) { this.path = path; this.listener = listener; }

    public void setDataSource(String path) { this.path = path; }

    public void setOnPlayListener(OnPlayListener l) { listener = l; }

    public OnPlayListener getOnPlayListener() { return listener; }

    public void start(int audioStreamType) {
        release();
        mp = new MediaPlayer();
        try {
            mp.setAudioStreamType(audioStreamType);
            mp.setDataSource(path);
            mp.setOnPreparedListener(p -> {
                p.start();
                if (listener != null) listener.onPrepared();
                handler.post(tick);
            });
            mp.setOnCompletionListener(p -> { release(); if (listener != null) listener.onCompletion(); });
            mp.setOnErrorListener((p, what, extra) -> { release(); if (listener != null) listener.onError("error " + what); return true; });
            mp.prepareAsync();
        } catch (Exception e) {
            release();
            if (listener != null) listener.onError(String.valueOf(e.getMessage()));
        }
    }

    public void seekTo(int msec) { if (mp != null) mp.seekTo(msec); }

    public long getCurrentPosition() { return mp == null ? 0 : mp.getCurrentPosition(); }

    public long getDuration() { return mp == null ? 0 : mp.getDuration(); }

    public void stop() {
        if (mp == null) return;
        release();
        if (listener != null) listener.onInterrupt();
    }

    private void release() {
        handler.removeCallbacks(tick);
        if (mp != null) { mp.release(); mp = null; }
    }
}
