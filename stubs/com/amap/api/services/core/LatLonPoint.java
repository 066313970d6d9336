// Stand-in for Amap's LatLonPoint: a search-result point (Parcelable).
package com.amap.api.services.core;

import android.os.Parcel;
import android.os.Parcelable;

public class LatLonPoint implements Parcelable {
    /**
     * Final here with no setters, unlike Amap's LatLonPoint, which has setLatitude and
     * setLongitude.
     */
    private final double latitude, longitude;

    public LatLonPoint(double latitude, double longitude) { this.latitude = latitude; this.longitude = longitude; }

    public double getLatitude() { return latitude; }

    public double getLongitude() { return longitude; }

    @Override public int describeContents() { return 0; }

    @Override public void writeToParcel(Parcel p, int flags) { p.writeDouble(latitude); p.writeDouble(longitude); }

    public static final Creator<LatLonPoint> CREATOR = new Creator<LatLonPoint>() {
        @Override public LatLonPoint createFromParcel(Parcel p) { return new LatLonPoint(p.readDouble(), p.readDouble()); }

        @Override public LatLonPoint[] newArray(int n) { return new LatLonPoint[n]; }
    };
}
