/*
 * The anchor's fragment: it shows the push url from the PublishParam in the activity's intent,
 * toggles microphone mute through AudioManager and ends the broadcast. It must be bound to a
 * LiveControlView before the stop and message buttons do anything. Stopping sends the stop
 * broadcast with value 0 and fetches the room info. It then opens CaptureStopActivity with the
 * online count and duration and sends the broadcast again with value 1.
 */
package com.fm.hy960.wky.fragment;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.example.myzhibo.bean.PublishParam;
import com.example.myzhibo.nim.ChatRoomMemberCache;
import com.fm.hy960.R;
import com.fm.hy960.wky.ui.CaptureStopActivity;
import com.fm.hy960.wky.ui.LiveRoomActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;

/**
 * The anchor's side of the room: the microphone stream pushed to the room's push address (the streaming service is
 * not served here, so the push is the address shown), mute, and the end of the broadcast with its summary.
 */
public class CaptureFragment extends Fragment {
    public PublishParam param;
    public boolean muted;
    public LiveControlView controlPanel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_capture, container, false);
        // Null when the extra is missing, and the url text is then cleared.
        param = (PublishParam) requireActivity().getIntent().getSerializableExtra("extra_params");
        ((TextView) view.findViewById(R.id.tv_push_url)).setText(param == null ? null : param.pushUrl);
        return view;
    }

    /** The push has begun: the room's panels show and the broadcast timer runs. */
    @Override
    public void onStart() {
        super.onStart();
        ((LiveRoomActivity) requireActivity()).showRoomViews();
    }

    public void bindControlPanel(LiveControlView controlPanel) {
        this.controlPanel = controlPanel;
        // The panel's stopLive calls back here, so ending the broadcast always goes through
        // onLiveStopped.
        controlPanel.setStopListener(this::onLiveStopped);
        controlPanel.setMsgClickListener(view -> {
            LiveRoomActivity room = (LiveRoomActivity) requireActivity();
            // Marks the input dialog's topic as a chat message before opening it.
            room.topic = "message";
            room.openInputDialog();
        });
    }

    private AudioManager audio() {
        return (AudioManager) requireContext().getSystemService(Context.AUDIO_SERVICE);
    }

    public Boolean toggleMute() {
        muted = !muted;
        // setMicrophoneMute acts on the device microphone, so the mute is undone in
        // releaseCapture.
        audio().setMicrophoneMute(muted);
        return muted;
    }

    public void releaseCapture() {
        // Unmutes only if this fragment muted the microphone and is still attached, since audio()
        // needs a context.
        if (muted && getContext() != null) {
            audio().setMicrophoneMute(false);
        }
    }

    /** Ends the push, then opens the summary with the room's audience count and the broadcast length. */
    public void onLiveStopped() {
        // The application context outlives the fragment, so the async callback can still start the
        // summary; hence FLAG_ACTIVITY_NEW_TASK.
        Context context = requireContext().getApplicationContext();
        // Read before the async fetch, so the duration is the one at the moment of stopping.
        String time = controlPanel.getLiveTime();
        context.sendBroadcast(new Intent("LiveStreamingStopFinished").putExtra("LiveStreamingStopFinished", 0));
        NIMClient.getService(ChatRoomService.class).fetchRoomInfo(controlPanel.roomId).setCallback(new ChatRoomMemberCache.Result<ChatRoomInfo>() {
            @Override
            public void onResult(int code, ChatRoomInfo info, Throwable exception) {
                context.startActivity(new Intent(context, CaptureStopActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra("onlineCount", String.valueOf(info == null ? 0 : info.getOnlineUserCount()))
                        .putExtra("time", time));
                context.sendBroadcast(new Intent("LiveStreamingStopFinished").putExtra("LiveStreamingStopFinished", 1));
            }
        });
    }
}
