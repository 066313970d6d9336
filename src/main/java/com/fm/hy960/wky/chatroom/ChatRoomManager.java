/*
 * A process-wide singleton that runs the chat rooms' setup once. It fills AppState's app context
 * when that is empty and registers the custom attachment parser with the IM message service.
 */
package com.fm.hy960.wky.chatroom;

import android.content.Context;

import com.example.myzhibo.message.CustomAttachParser;
import com.fm.hy960.wky.AppState;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;

/** The live rooms' one-time IM setup: the app context for their toasts and the parser of their own message kinds. */
public class ChatRoomManager {
    private static ChatRoomManager instance;
    private final Context context;
    private boolean ready;

    private ChatRoomManager(Context context) {
        this.context = context;
    }

    public static synchronized ChatRoomManager getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context rather than the caller's, so the singleton does not
            // hold an activity.
            instance = new ChatRoomManager(context.getApplicationContext());
        }
        return instance;
    }

    public void init() {
        // ready turns repeated init calls into no-ops; an app context already set in AppState is
        // kept.
        if (!ready) {
            ready = true;
            if (AppState.getAppContext() == null) {
                AppState.setAppContext(context);
            }
            NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new CustomAttachParser());
        }
    }
}
