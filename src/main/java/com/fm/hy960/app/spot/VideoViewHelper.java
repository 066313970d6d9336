/*
 * Builds one doikki VideoView with a standard controller and runs playback for the screen that
 * owns it. The constructor creates the player at once, so getPlayerView can be added to a layout
 * right away; playUrl, setVideoPath and updateUrl then set sources. As a lifecycle observer it
 * pauses and resumes playback with its owner and releases the player on destroy, after which every
 * method returns early because playerView is null.
 */
package com.fm.hy960.app.spot;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;


import xyz.doikki.videocontroller.StandardVideoController;
import xyz.doikki.videocontroller.component.CompleteView;
import xyz.doikki.videocontroller.component.ErrorView;
import xyz.doikki.videocontroller.component.GestureView;
import xyz.doikki.videocontroller.component.PrepareView;
import xyz.doikki.videocontroller.component.TitleView;
import xyz.doikki.videocontroller.component.VodControlView;

import app.media4.ImageUrlHelper;

import xyz.doikki.videoplayer.player.VideoView;
import xyz.doikki.videoplayer.player.VideoViewManager;

public class VideoViewHelper implements DefaultLifecycleObserver {

    public VideoView playerView;
    public Context context;

    public VideoViewHelper(Context context) {
        this.context = context;
        initPlayer();
    }

    public final void initPlayer() {
        // Set on the shared VideoViewManager, so it applies to every player in the process, not
        // only this one.
        VideoViewManager.instance().setPlayOnMobileNetwork(false);
        playerView = new VideoView(context);
        playerView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));
        StandardVideoController controlView = new StandardVideoController(context);
        controlView.setEnableOrientation(true);
        controlView.addControlComponent(new PrepareView(context));
        controlView.addControlComponent(new CompleteView(context));
        controlView.addControlComponent(new ErrorView(context));
        controlView.addControlComponent(new TitleView(context));
        controlView.addControlComponent(new VodControlView(context));
        controlView.addControlComponent(new GestureView(context));
        controlView.setCanChangePosition(true);
        playerView.setVideoController(controlView);
    }

    public void playUrl(String url) {
        if (playerView == null) return;
        // Released first so a player that is already playing another source can take the new one.
        playerView.release();
        // Server paths are expanded to full URLs here; setVideoPath skips this step for local
        // files.
        url = ImageUrlHelper.getFullUrl(url);
        playerView.setUrl(url);
        playerView.start();
    }

    /** Plays a local file as is (no server prefix). */
    public void setVideoPath(String path) {
        if (playerView == null) return;
        // Unlike playUrl, the player is not released before the new source is set.
        playerView.setUrl(path);
        playerView.start();
    }

    public void updateUrl(String url) {
        if (playerView == null) return;
        url = ImageUrlHelper.getFullUrl(url);
        // Sets the source without starting playback.
        playerView.setUrl(url);
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        if (playerView != null) playerView.release();
        // With both fields null, later calls return early and the helper no longer keeps a
        // reference to the context.
        playerView = null;
        context = null;
    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
        if (playerView != null) playerView.pause();
    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        if (playerView != null) playerView.resume();
    }

    public VideoView getPlayerView() {
        return playerView;
    }

    public boolean handleBackPressed() {
        if (playerView != null) {
            // true means the player handled the press itself.
            return playerView.onBackPressed();
        }
        // With no player there is nothing to handle, so the caller runs its own back handling.
        return false;
    }
}
