// Stand-in for the NIM UI kit's LogUtil: logs to android.util.Log at or above the level set.
package com.netease.nim.uikit.common.util.log;

import android.util.Log;

public class LogUtil {
    private static int level = Log.VERBOSE;

    /**
     * The directory is ignored, so no log file is written; messages go only to the platform log.
     */
    public static void init(String dir, int level) { LogUtil.level = level; }

    public static void i(String tag, String msg) { if (level <= Log.INFO) Log.i(tag, msg); }
}
