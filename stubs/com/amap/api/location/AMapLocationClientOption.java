// Stand-in for Amap's AMapLocationClientOption.
package com.amap.api.location;

public class AMapLocationClientOption {
    /**
     * Only two of the library's modes; Device_Sensors is absent.
     */
    public enum AMapLocationMode { Battery_Saving, Hight_Accuracy }

    public AMapLocationMode mode = AMapLocationMode.Hight_Accuracy;
    public boolean once, cache = true;

    public void setLocationMode(AMapLocationMode m) { mode = m; }

    public void setOnceLocation(boolean b) { once = b; }

    public void setLocationCacheEnable(boolean b) { cache = b; }
}
