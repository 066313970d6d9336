// Stand-in for NIM's NIMUtil: this host runs one process, the main one.
package com.netease.nimlib.sdk.util;

import android.content.Context;

public class NIMUtil {
    /**
     * Always true here, while NIM compares the running process's name with the app's package name.
     */
    public static boolean isMainProcess(Context context) { return true; }
}
