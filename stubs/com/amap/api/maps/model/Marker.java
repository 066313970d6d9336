// Stand-in for Amap's Marker: a marker on the (undrawn) map.
package com.amap.api.maps.model;

public class Marker {
    private MarkerOptions options;

    public Marker(MarkerOptions options) { this.options = options; }

    public LatLng getPosition() { return options.position; }

    public void setMarkerOptions(MarkerOptions options) { this.options = options; }
}
