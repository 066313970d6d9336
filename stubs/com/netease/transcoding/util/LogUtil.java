// Stand-in for Netease transcoding's LogUtil: the SDK log, to android.util.Log.
package com.netease.transcoding.util;

import android.util.Log;
import com.netease.vcloud.video.AbstractLog;

public class LogUtil extends AbstractLog {
    private static final LogUtil INSTANCE = new LogUtil();

    public static LogUtil instance() { return INSTANCE; }

    @Override public void i(String tag, String msg) { Log.i(tag, msg); }

    @Override public void w(String tag, String msg) { Log.w(tag, msg); }

    @Override public void e(String tag, String msg) { Log.e(tag, msg); }

    public void e(String tag, String msg, Throwable t) { Log.e(tag, msg, t); }
}
