// Stand-in for Amap's Tip: a search suggestion with name, address and point (Parcelable).
package com.amap.api.services.help;

import android.os.Parcel;
import android.os.Parcelable;
import com.amap.api.services.core.LatLonPoint;

public class Tip implements Parcelable {
    /**
     * Only name, address and point are kept; Amap's Tip also has the POI id, district and adcode.
     */
    private String name, address;
    private LatLonPoint point;

    public Tip() {}

    public Tip(String name, String address, LatLonPoint point) { this.name = name; this.address = address; this.point = point; }

    public String getName() { return name; }

    public String getAddress() { return address; }

    public LatLonPoint getPoint() { return point; }

    public void setPostion(LatLonPoint point) { this.point = point; }

    @Override public int describeContents() { return 0; }

    @Override public void writeToParcel(Parcel p, int flags) { p.writeString(name); p.writeString(address); p.writeParcelable(point, flags); }

    public static final Creator<Tip> CREATOR = new Creator<Tip>() {
        @Override public Tip createFromParcel(Parcel p) {
            return new Tip(p.readString(), p.readString(), p.readParcelable(LatLonPoint.class.getClassLoader()));
        }

        @Override public Tip[] newArray(int n) { return new Tip[n]; }
    };
}
