// Stand-in for Amap's MarkerOptions: where a marker stands and its texts.
package com.amap.api.maps.model;

public class MarkerOptions {
    public LatLng position;
    public String title, snippet;

    public MarkerOptions position(LatLng p) { position = p; return this; }

    public MarkerOptions title(String t) { title = t; return this; }

    public MarkerOptions snippet(String s) { snippet = s; return this; }
}
