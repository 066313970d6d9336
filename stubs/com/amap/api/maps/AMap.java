// Stand-in for Amap's AMap: the map's markers, camera and listeners; nothing is drawn, so taps
// come only from a caller.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import java.util.ArrayList;
import java.util.List;

public class AMap {
    public final List<Marker> markers = new ArrayList<>();
    public CameraPosition camera;
    public OnMapClickListener mapClickListener;
    public OnMarkerClickListener markerClickListener;

    AMap(CameraPosition camera) { this.camera = camera; }

    public interface OnMapClickListener { void onMapClick(LatLng latLng); }

    public interface OnMarkerClickListener { boolean onMarkerClick(Marker marker); }

    public void setOnMapClickListener(OnMapClickListener l) { mapClickListener = l; }

    public void setOnMarkerClickListener(OnMarkerClickListener l) { markerClickListener = l; }

    public Marker addMarker(MarkerOptions o) {
        Marker m = new Marker(o);
        markers.add(m);
        return m;
    }

    /**
     * Sets the camera at once; no camera-change callback exists in this stub, while Amap reports
     * moves to its OnCameraChangeListener.
     */
    public void moveCamera(CameraUpdate u) { camera = u.position; }
}
