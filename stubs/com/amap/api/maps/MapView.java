// Stand-in for Amap's MapView (a native renderer): an empty view holding the AMap; draws nothing.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final AMap map;

    public MapView(Context context, AMapOptions options) {
        super(context);
        map = new AMap(options == null ? null : options.camera);
    }

    public AMap getMap() { return map; }

    /**
     * These do nothing; Amap's MapView drives its native renderer with them.
     */
    public void onCreate(Bundle state) {}

    public void onResume() {}

    public void onPause() {}

    public void onDestroy() {}

    public void onSaveInstanceState(Bundle out) {}
}
