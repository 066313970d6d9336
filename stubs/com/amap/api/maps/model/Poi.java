// Stand-in for Amap's Poi: a named place.
package com.amap.api.maps.model;

public class Poi {
    public final String name, poiId;
    public final LatLng coordinate;

    public Poi(String name, LatLng coordinate, String poiId) { this.name = name; this.coordinate = coordinate; this.poiId = poiId; }
}
