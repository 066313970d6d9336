/*
 * A process-wide static store for the signed-in account, the application context, the foreground
 * activity and live-room credentials, which any code can read and write without an instance. Most
 * fields are plain getter and setter pairs. The user SID is mirrored into Preferences and reloaded
 * from there when needed. The user profile is fetched lazily from the NIM UserService, keyed by
 * the current account. BaseActivity keeps currentActivity in step with the resume and pause
 * lifecycle.
 */
package com.fm.hy960.wky;

import android.app.Activity;
import android.content.Context;

import com.fm.hy960.wky.bean.Preferences;
import com.fm.hy960.wky.bean.RoomInfoEntity;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

public class AppState {

    public static String account;
    public static Context appContext;
    public static Activity currentActivity;
    public static NimUserInfo userInfo;
    public static StatusBarNotificationConfig notificationConfig;
    public static String userSid;
    public static String roomToken;
    public static String streamToken;
    public static RoomInfoEntity roomInfo;

    /**
     * Also hands the account to NimUIKit, so the UI kit and this store agree on who is signed in;
     * clearAccount only nulls the field here and does not call NimUIKit.
     */
    public static void setAccount(String uid) {
        account = uid;
        NimUIKit.setAccount(account);
    }

    public static void clearAccount() {
        account = null;
    }

    public static String getAccount() {
        return account;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static StatusBarNotificationConfig getNotificationConfig() {
        return notificationConfig;
    }

    /**
     * Keeps only the application context, so passing an activity here does not hold that activity
     * after it is destroyed.
     */
    public static void setAppContext(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void setNotificationConfig(StatusBarNotificationConfig config) {
        notificationConfig = config;
    }

    public static RoomInfoEntity getRoomInfo() {
        return roomInfo;
    }

    public static void setRoomInfo(RoomInfoEntity roomInfo) {
        AppState.roomInfo = roomInfo;
    }

    public static String getRoomToken() {
        return roomToken;
    }

    public static void setRoomToken(String roomToken) {
        AppState.roomToken = roomToken;
    }

    /**
     * Queries UserService only while no profile is cached, and a null result is not cached, so the
     * next call queries again. The lookup uses account, so setAccount should run first.
     */
    public static NimUserInfo getUserInfo2() {
        if (userInfo == null) {
            userInfo = NIMClient.getService(UserService.class).getUserInfo(account);
        }
        return userInfo;
    }

    public static void setUserInfo(NimUserInfo userInfo) {
        AppState.userInfo = userInfo;
    }

    public static void setUserSid(String userSid) {
        AppState.userSid = userSid;
        Preferences.saveUserSid(userSid);
    }

    /**
     * Falls back to Preferences when nothing is in memory, so a SID stored by setUserSid can be
     * read again after the static field is lost.
     */
    public static String getUserSid() {
        if (userSid == null) {
            userSid = Preferences.getUserSid();
        }
        return userSid;
    }

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    public static void setCurrentActivity(Activity currentActivity) {
        AppState.currentActivity = currentActivity;
    }

    public static String getStreamToken() {
        return streamToken;
    }

    public static void setStreamToken(String streamToken) {
        AppState.streamToken = streamToken;
    }


}
