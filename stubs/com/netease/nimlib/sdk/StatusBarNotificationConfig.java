// Stand-in for NIM's StatusBarNotificationConfig (notification settings for IM messages; the app only keeps one).
package com.netease.nimlib.sdk;

public class StatusBarNotificationConfig {
}
