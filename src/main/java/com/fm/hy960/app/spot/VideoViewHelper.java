package com.fm.hy960.app.spot;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import player.ComponentView;

import s2.e_2;
import s2.f_2;

import app.media4.ImageUrlHelper;

import w2.g_2;
import w2.i_2;

/**
 * Owns the player view and follows the owner's lifecycle; after onDestroy every call becomes a
 * no-op.
 */
public class VideoViewHelper implements DefaultLifecycleObserver {

    public g_2 playerView;
    public Context context;

    public VideoViewHelper(Context context) {
        this.context = context;
        initPlayer();
    }

    public final void initPlayer() {
        i_2.d().l(false);
        playerView = new g_2<>(context);
        playerView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));
        r2.c_2 controlView = new r2.c_2(context);
        controlView.setEnableOrientation(true);
        controlView.g(new e_2(context));
        controlView.g(new s2.a_2(context));
        controlView.g(new s2.b_2(context));
        controlView.g(new f_2(context));
        controlView.g(new ComponentView(context));
        controlView.g(new s2.c_2(context));
        controlView.setCanChangePosition(true);
        playerView.setVideoController(controlView);
    }

    /**
     * Resolves the url through ImageUrlHelper before setting it, then starts playback.
     */
    public void playUrl(String url) {
        if (playerView == null) return;
        playerView.y();
        url = ImageUrlHelper.getFullUrl(url);
        playerView.setUrl(url);
        playerView.start();
    }

    /**
     * Same url handling as playUrl, but playback is not started.
     */
    public void updateUrl(String url) {
        if (playerView == null) return;
        url = ImageUrlHelper.getFullUrl(url);
        playerView.setUrl(url);
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        // Clearing both fields stops the helper from holding the Context and makes later calls
        // return early.
        if (playerView != null) playerView.y();
        playerView = null;
        context = null;
    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
        if (playerView != null) playerView.pause();
    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        if (playerView != null) playerView.A();
    }

    public g_2 getPlayerView() {
        return playerView;
    }

    public boolean handleBackPressed() {
        if (playerView != null) {
            // With no player this returns false, so the activity handles back itself.
            return playerView.w();
        }
        return false;
    }
}
