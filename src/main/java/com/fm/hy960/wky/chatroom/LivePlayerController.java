/*
 * Plays one stream URL with an Android MediaPlayer on the given video view's surface and reports
 * each state change to a PlayerContracts.PlayerListener. start() builds a fresh player, releasing
 * any earlier one, and prepares it asynchronously; the prepared callback starts playback and
 * reports it. A SurfaceHolder callback registered in the constructor attaches or detaches the
 * current player's display as the surface comes and goes, so the surface may appear before or
 * after start(). onActivityPause and onActivityResume share the paused flag, so only playback that
 * was running at pause time is resumed.
 */
package com.fm.hy960.wky.chatroom;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.View;

import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.example.myzhibo.widget.NEVideoView;

import java.io.IOException;

import app.media.PlayerContracts;

/** Plays the room's pull stream and tells the screen when it buffers, fails or ends. */
public class LivePlayerController {
    private final Activity activity;
    private final PlayerContracts.PlayerListener listener;
    private final NEVideoView videoView;
    private final String url;
    /**
     * Null until start() and again after stopPlayer(); the surface callback and isPlaying check
     * for null before use.
     */
    private MediaPlayer player;
    /**
     * Written only by onActivityPause; true only when that call paused a running stream.
     */
    private boolean paused;

    public LivePlayerController(Activity activity, PlayerContracts.PlayerListener listener, NEVideoView videoView, View bufferView,
                                String url, int bufferStrategy, boolean isLive, boolean hardDecode) {
        this.activity = activity;
        this.listener = listener;
        this.videoView = videoView;
        this.url = url;
        // The display is attached here rather than in start(), so a surface created after the
        // player exists still gets frames; surfaceDestroyed detaches it so the player stops
        // drawing to a surface that is gone.
        videoView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                if (player != null) player.setDisplay(holder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                if (player != null) player.setDisplay(null);
            }
        });
    }

    public void start() {
        // Releasing first means repeated start() calls never leave two players running.
        stopPlayer();
        player = new MediaPlayer();
        player.setOnPreparedListener(mp -> {
            mp.start();
            listener.onFullScreenChanged(false);
            listener.onPrepared();
            listener.onPlayingChanged(true);
        });
        player.setOnErrorListener((mp, what, extra) -> listener.onError("直播加载失败(" + what + ")"));
        player.setOnCompletionListener(mp -> listener.onCompletion());
        videoView.setVisibility(View.VISIBLE);
        // Reported as true before preparing, then false from the prepared callback once the stream
        // is playing.
        listener.onFullScreenChanged(true);
        try {
            player.setDataSource(url);
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            listener.onError("直播地址无效");
        }
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    /** Saves what the screen shows to the album. */
    public void capture() {
        Bitmap shot = ImageUtils.view2Bitmap(activity.getWindow().getDecorView());
        ToastUtils.showShort(ImageUtils.save2Album(shot, Bitmap.CompressFormat.JPEG) != null ? "截图已保存到相册" : "截图失败");
    }

    public void stopPlayback() {
        if (player != null) {
            // reset() keeps the player object, so isPlaying() turns false while a later start()
            // still releases it.
            player.reset();
            listener.onPlayingChanged(false);
        }
    }

    public void stopPlayer() {
        if (player != null) {
            player.release();
            player = null;
            listener.onPlayingChanged(false);
        }
    }

    public void destroy() {
        stopPlayer();
    }

    public void onActivityPause() {
        // Recording isPlaying() here means a stream that was already stopped is not restarted on
        // resume.
        paused = isPlaying();
        if (paused) {
            player.pause();
        }
    }

    public void onActivityResume() {
        if (paused) {
            paused = false;
            player.start();
        }
    }
}
