// Stand-in for Netease vcloud's AbstractLog: the SDK's log sink (set with init).
package com.netease.vcloud.video;

public abstract class AbstractLog {
    private static AbstractLog log;

    public static void init(AbstractLog l) { log = l; }

    public abstract void i(String tag, String msg);

    public abstract void w(String tag, String msg);

    public abstract void e(String tag, String msg);
}
