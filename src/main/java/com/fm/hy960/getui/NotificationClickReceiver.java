/*
 * Handles taps on mini-program push notifications by passing jump_content to
 * AppRouter.launchMiniProgram when jump_type matches.
 */
package com.fm.hy960.getui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.media4.AppRouter;

public class NotificationClickReceiver extends BroadcastReceiver{
    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts without a jump_type extra, or with any other type, are ignored.
        if (intent != null && intent.hasExtra("jump_type")) {
            String jump_type = intent.getStringExtra("jump_type");
            String jump_content = intent.getStringExtra("jump_content");
            if ("miniProgram".equals(jump_type)){
                AppRouter.launchMiniProgram(context,jump_content);
            }
        }
    }
}
