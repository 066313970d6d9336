// Stand-in for the NIM UI kit's TimeUtil: seconds as "mm:ss" / "HH:mm:ss".
package com.netease.nim.uikit.common.util.sys;

import java.util.Locale;

public class TimeUtil {
    /** "mm:ss" (minutes may pass 59). */
    public static String secondToTime(int seconds) {
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** "mm:ss" under an hour, else "HH:mm:ss". */
    public static String secToTime(int seconds) {
        if (seconds <= 0) return "00:00";
        int h = seconds / 3600, m = seconds % 3600 / 60, s = seconds % 60;
        return h == 0 ? String.format(Locale.US, "%02d:%02d", m, s) : String.format(Locale.US, "%02d:%02d:%02d", h, m, s);
    }
}
