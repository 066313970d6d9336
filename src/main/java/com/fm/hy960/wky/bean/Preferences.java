/*
 * Static accessors over one preferences file for the IM sid, token, account and video token; each
 * getter returns null when its value was never saved.
 */
package com.fm.hy960.wky.bean;

import com.blankj.utilcode.util.SPUtils;

/** The IM credentials, kept across runs. */
public class Preferences {
    /**
     * The store is looked up on every call rather than kept in a field.
     */
    private static SPUtils sp() {
        return SPUtils.getInstance("wky_im");
    }

    public static void saveUserSid(String value) {
        sp().put("sid", value);
    }

    public static String getUserSid() {
        return sp().getString("sid", null);
    }

    public static void saveUserToken(String value) {
        sp().put("token", value);
    }

    public static String getUserToken() {
        return sp().getString("token", null);
    }

    public static void saveUserAccount(String value) {
        sp().put("account", value);
    }

    public static String getUserAccount() {
        return sp().getString("account", null);
    }

    public static void saveVodToken(String value) {
        sp().put("vod_token", value);
    }

    public static String getVodToken() {
        return sp().getString("vod_token", null);
    }
}
