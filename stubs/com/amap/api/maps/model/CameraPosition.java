// Stand-in for Amap's CameraPosition: the map's target, zoom, tilt and bearing.
package com.amap.api.maps.model;

/**
 * Unlike Amap's class, no fromLatLngZoom shortcut exists here; build through Builder or the
 * constructor.
 */
public class CameraPosition {
    public final LatLng target;
    public final float zoom, tilt, bearing;

    public CameraPosition(LatLng target, float zoom, float tilt, float bearing) {
        this.target = target; this.zoom = zoom; this.tilt = tilt; this.bearing = bearing;
    }

    public static class Builder {
        private LatLng target;
        private float zoom, tilt, bearing;

        public Builder target(LatLng t) { target = t; return this; }

        public Builder zoom(float z) { zoom = z; return this; }

        public Builder tilt(float t) { tilt = t; return this; }

        public Builder bearing(float b) { bearing = b; return this; }

        public CameraPosition build() { return new CameraPosition(target, zoom, tilt, bearing); }
    }
}
