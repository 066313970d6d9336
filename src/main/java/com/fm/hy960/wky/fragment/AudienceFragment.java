/*
 * Plays a live stream inside a LiveRoomActivity. Once the view exists it finds the video view and
 * buffering prompt and adds a visibility listener that redraws the video. It then reads the stream
 * URL and flags from the activity's intent and starts a LivePlayerController, with this fragment
 * as its listener. Player callbacks are moved onto the UI thread, where they show or dismiss a
 * loading dialog, or hide the video and show a tip on error. Fragment pause, resume and destroy
 * are passed on to the controller, and the host activity is held only between attach and detach.
 */
package com.fm.hy960.wky.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import androidx.annotation.NonNull;

import cn.ixtatia.base.ui.widget.loding.LoadingDialog;

import com.example.myzhibo.BaseFragment;
import com.example.myzhibo.widget.NEVideoView;
import com.fm.hy960.R;
import com.fm.hy960.wky.chatroom.LivePlayerController;
import com.fm.hy960.wky.ui.LiveRoomActivity;

import app.media.ChangeVisibleView;
import app.media.PlayerContracts;

public class AudienceFragment extends BaseFragment implements PlayerContracts.PlayerListener {

    public NEVideoView videoView;

    public ChangeVisibleView visibilityView;

    public LivePlayerController livePlayerController;
    public View bufferingPrompt;
    public LoadingDialog loadingDialog;
    /**
     * initPlayer reads this extra with a default of true and passes its negation to the
     * controller, so a missing extra passes false.
     */
    public static final String IS_SOFT_DECODE = "is_soft_decode";
    public LiveRoomActivity liveRoomActivity;


    /**
     * The click handlers read liveRoomActivity and livePlayerController only when clicked, so they
     * rely on the fragment still being attached and on initPlayer having run.
     */
    public void bindInputPanel(LiveControlView liveControlView) {
        liveControlView.setMsgClickListener(view -> {
            liveRoomActivity.topic = "message";
            liveRoomActivity.openInputDialog();
        });
        liveControlView.setCaptureClickListener(view -> {
            livePlayerController.capture();
        });
    }

    /**
     * findView looks ids up in the fragment's inflated view, so this must run after onCreateView.
     */
    public final void initViews() {

        videoView = (NEVideoView) findView(R.id.video_view);
        bufferingPrompt = findView(R.id.buffering_prompt);

        visibilityView = new ChangeVisibleView(getActivity());
    }

    public final void initPlayer() {
        // Missing extras default to live and soft decode; for example is_soft_decode=false passes
        // true as the controller's last argument, and url may stay null if the extra is absent.
        Intent intent = getActivity().getIntent();
        url = intent.getStringExtra(EXTRA_URL);
        boolean isLive = intent.getBooleanExtra(IS_LIVE, true);
        boolean isSoftDecode = intent.getBooleanExtra(IS_SOFT_DECODE, true);
        livePlayerController =
                new LivePlayerController(
                        getActivity(),
                        this,
                        videoView,
                        null,
                        url,
                        2,
                        isLive,
                        !isSoftDecode);
        livePlayerController.start();
    }

    public static final String EXTRA_URL = "extra_url";
    public static final String IS_LIVE = "is_live";

    public String url;


    /**
     * The listener can only be bound after initViews has created visibilityView.
     */
    public final void initViewsAndPlayer() {
        initViews();

        bindVisibleListener();
    }

    public final void bindVisibleListener() {


        visibilityView.setChangeVisibleListener(
                new ChangeVisibleView.ChangeVisibleListener() {
                    @Override
                    public void onShown() {
                        // Forces the video surface to redraw when its container becomes visible
                        // again.
                        videoView.invalidate();
                    }

                    @Override
                    public void onHidden() {
                    }
                });


    }

    @Override
    public void onFullScreenChanged(boolean isFullscreen) {
        // Player callbacks may arrive off the main thread, and the dialog must be handled on it;
        // while detached, getActivity() is null and the call is skipped, so true shows the loading
        // dialog and false dismisses it.
        if (getActivity() != null) getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFullscreen) {
                    showLoading();
                } else {
                    dismissLoading();
                }
            }
        });


    }


    public void stopPlayback() {
        if (livePlayerController != null){
            livePlayerController.stopPlayback();
        }
    }

    public void dismissLoading() {
        // Clearing the field after dismissing makes repeated calls harmless;
        // dismissAllowingStateLoss also works after the state has been saved.
        if (loadingDialog == null) return;
        loadingDialog.dismissAllowingStateLoss();
        loadingDialog = null;
    }
    public void showLoading() {
        // Any existing dialog is dismissed first, so the field holds at most one dialog.
        if (loadingDialog != null) dismissLoading();
        FragmentManager m = getChildFragmentManager();
        FragmentTransaction ft = m.beginTransaction();

        loadingDialog = LoadingDialog.newInstance();
        try {
            // A failing show is ignored, and loadingDialog stays set, so the next dismissLoading
            // still clears it.
            loadingDialog.show(ft,"textInput");
        } catch (Exception e) {
        }
    }

    public void stopPlayerAndHideLoading() {
        livePlayerController.stopPlayer();
        onFullScreenChanged(false);
    }


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host must be a LiveRoomActivity, or this cast throws.
        liveRoomActivity = (LiveRoomActivity) getActivity();
    }

    @Override
    public boolean onError(String msg) {
        if (getActivity() != null) getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The video is hidden and the message goes to the activity's tip display.
                videoView.setVisibility(View.INVISIBLE);
                liveRoomActivity.showTip(msg);
            }
        });
        return true;
    }

    @Override
    public boolean onCompletion() {
        // On completion the loading dialog is shown through the same UI-thread path, then playback
        // stops.
        onFullScreenChanged(true);
        livePlayerController.stopPlayback();
        return true;
    }

    @Override
    public void onPrepared() {

    }

    @Override
    public void onReplay() {

    }

    @Override
    public void onTitleUpdated(String title) {

    }

    @Override
    public void onPlayingChanged(boolean isPlaying) {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_audience, container, false);
    }

    @Override
    public void onDestroy() {
        // The controller exists only after initPlayer has run, hence the null checks here and in
        // onResume and onPause.
        if (livePlayerController != null) livePlayerController.destroy();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        if (livePlayerController != null) livePlayerController.onActivityResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        if (livePlayerController != null) livePlayerController.onActivityPause();
        super.onPause();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        liveRoomActivity = null;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);



        // Views must be found before initPlayer hands videoView to the controller.
        initViewsAndPlayer();
        initPlayer();

    }
}
