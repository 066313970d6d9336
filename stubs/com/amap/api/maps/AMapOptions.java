// Stand-in for Amap's AMapOptions: the map's first camera.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public class AMapOptions {
    CameraPosition camera;

    public AMapOptions camera(CameraPosition p) { camera = p; return this; }
}
