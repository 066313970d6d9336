// Stand-in for NIM's StatusBarNotificationConfig (notification settings for IM messages).
package com.netease.nimlib.sdk;

public class StatusBarNotificationConfig {
    public boolean ring = true, vibrate = true;
    public Class<? extends android.app.Activity> notificationEntrance;
}
