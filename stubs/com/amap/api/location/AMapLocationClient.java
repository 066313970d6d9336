// Stand-in for Amap's AMapLocationClient (positioning is a device). startLocation reports the fix
// the start or a test gave with setFix; without one it reports error 13 (no fix).
package com.amap.api.location;

import android.content.Context;

public class AMapLocationClient {
    private static AMapLocation fix;
    private AMapLocationListener listener;

    public static void setFix(AMapLocation location) { fix = location; }

    public AMapLocationClient(Context context) {}

    public void setLocationListener(AMapLocationListener l) { listener = l; }

    public void setLocationOption(AMapLocationClientOption option) {}

    /**
     * Reports once, within this call; Amap locates asynchronously and repeats unless the option
     * says once.
     */
    public void startLocation() {
        if (listener == null) return;
        AMapLocation l = fix;
        if (l == null) {
            l = new AMapLocation("stub");
            l.setErrorCode(13);
            l.setErrorInfo("no location fix");
        }
        listener.onLocationChanged(l);
    }

    public void stopLocation() {}

    public void onDestroy() { listener = null; }
}
