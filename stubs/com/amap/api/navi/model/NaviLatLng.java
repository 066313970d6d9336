// Stand-in for Amap's NaviLatLng: a navigation point (Parcelable).
package com.amap.api.navi.model;

import android.os.Parcel;
import android.os.Parcelable;

public class NaviLatLng implements Parcelable {
    /**
     * Final here, so a point cannot change after construction, whereas Amap's NaviLatLng has
     * setters.
     */
    private final double latitude, longitude;

    public NaviLatLng(double latitude, double longitude) { this.latitude = latitude; this.longitude = longitude; }

    public double getLatitude() { return latitude; }

    public double getLongitude() { return longitude; }

    @Override public int describeContents() { return 0; }

    @Override public void writeToParcel(Parcel p, int flags) { p.writeDouble(latitude); p.writeDouble(longitude); }

    public static final Creator<NaviLatLng> CREATOR = new Creator<NaviLatLng>() {
        @Override public NaviLatLng createFromParcel(Parcel p) { return new NaviLatLng(p.readDouble(), p.readDouble()); }

        @Override public NaviLatLng[] newArray(int n) { return new NaviLatLng[n]; }
    };
}
