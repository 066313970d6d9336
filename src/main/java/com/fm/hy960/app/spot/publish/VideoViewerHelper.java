/*
 * Builds and drives a video preview for a picked media item. `create()` returns an empty helper,
 * and `attachTo(container, media)` fills it with a looping, full-size player that has a standard
 * controller, a gesture view and an internal progress listener, then starts playing the media's
 * path. Once registered with a Lifecycle, the owner's pause and resume events pause and resume
 * playback, and destroy releases the player and clears the field. An optional ProgressBar follows
 * the controller's progress callbacks. Each playback method does nothing while `player` is null,
 * that is, before `attachTo` or after `onDestroy`.
 */
package com.fm.hy960.app.spot.publish;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.blankj.utilcode.util.LogUtils;
import com.luck.picture.lib.entity.LocalMedia;

import xyz.doikki.videocontroller.StandardVideoController;
import xyz.doikki.videocontroller.component.GestureView;

import xyz.doikki.videoplayer.controller.BaseVideoController;
import xyz.doikki.videoplayer.controller.ControlWrapper;
import xyz.doikki.videoplayer.controller.IControlComponent;

import xyz.doikki.videoplayer.player.VideoView;

public class VideoViewerHelper implements DefaultLifecycleObserver {
    public VideoView player;
    public ProgressBar progressBar;
    /**
     * Control component with no view of its own (`getView` returns null); it only mirrors playback
     * progress onto `progressBar`.
     */
    public IControlComponent playerListener = new IControlComponent() {
        @Override
        public void onPlayerStateChanged(int playerState) {

        }

        @Override
        public void onPlayStateChanged(int playState) {
            if (progressBar == null) {
                return;
            }
            // Play states 0 and 5 reset both the primary and secondary progress to zero; every
            // other state leaves the bar unchanged.
            switch (playState) {
                case 0:
                case 5:
                    progressBar.setProgress(0);
                    progressBar.setSecondaryProgress(0);
                    break;
            }
        }

        @Override
        public void setProgress(int duration, int position) {
            if (progressBar == null) {
                return;
            }
            // The 1f forces float division so a partial position is not truncated to zero before
            // scaling; for example position 3000, duration 12000 and max 100 give 0.25 * 100 = 25.
            progressBar.setProgress((int) (position * 1f / duration * progressBar.getMax()));
        }

        @Override
        public void onVisibilityChanged(boolean isVisible, Animation anim) {

        }

        @Override
        public void attach(@NonNull ControlWrapper controlWrapper) {

        }

        @Override
        public View getView() {
            return null;
        }

        @Override
        public void onLockStateChanged(boolean isLocked) {

        }
    };

    /**
     * Private, so instances come only from `create()`.
     */
    private VideoViewerHelper() {

    }

    /**
     * Expects a non-null container and media; the container's context builds the player,
     * controller and gesture view before playback starts on the media's Android Q path.
     */
    public void attachTo(ViewGroup container, LocalMedia media) {
        player = new VideoView(container.getContext());
        player.setLooping(true);
        player.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        BaseVideoController controlView = new StandardVideoController(container.getContext());
        // Stops the controller from reacting to device orientation changes.
        controlView.setEnableOrientation(false);
        GestureView component = new GestureView(container.getContext());
        // Registering `playerListener` with the controller is what routes the progress and
        // play-state callbacks to the ProgressBar.
        controlView.addControlComponent(playerListener, component);
        player.setVideoController(controlView);
        container.addView(player);
        LogUtils.e(media.getAndroidQToPath());
        playUrl(media.getAndroidQToPath());
    }

    public void pausePlayback() {
        if (player != null) {
            player.pause();
        }
    }

    public void resumePlayback() {
        if (player != null) {
            player.resume();
        }
    }

    public void playUrl(String url) {
        if (player == null) {
            return;
        }
        player.setUrl(url);
        player.start();
    }

    /**
     * Only assigns the source; unlike `playUrl`, nothing starts playing.
     */
    public void setUrl(String url) {
        if (player == null) {
            return;
        }
        player.setUrl(url);
    }

    /**
     * Releasing and then nulling `player` turns every later call on this helper into a no-op.
     */
    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        if (player != null) {
            player.release();
        }
        player = null;
    }

    public static VideoViewerHelper create() {
        return new VideoViewerHelper();
    }

    public VideoView getPlayer() {
        return player;
    }

    public boolean isPlaying() {
        if (player != null) {
            return player.isPlaying();
        }
        return false;
    }

    /**
     * May be called before or after `attachTo`; passing null stops all bar updates.
     */
    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
        pausePlayback();
    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        resumePlayback();
    }
}
