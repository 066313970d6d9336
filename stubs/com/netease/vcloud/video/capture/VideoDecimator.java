// Stand-in for Netease vcloud's VideoDecimator: drops frames that come faster than the target rate.
package com.netease.vcloud.video.capture;

import android.os.SystemClock;

public class VideoDecimator {
    private int fps;
    private long last = -1, now;

    public void setTargetFrameRate(int fps) { this.fps = fps; }

    public void updateIncomingFrame() { now = SystemClock.elapsedRealtime(); }

    public boolean dropFrame() {
        if (fps > 0 && last >= 0 && now - last < 1000 / fps) return true;
        last = now;
        return false;
    }
}
