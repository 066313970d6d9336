// Stand-in for Amap's AMapNaviView (a native renderer): an empty view that takes the lifecycle calls.
package com.amap.api.navi;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AMapNaviView extends FrameLayout {
    public AMapNaviView(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setAMapNaviViewListener(AMapNaviViewListener l) {}

    /**
     * These do nothing; Amap's view drives its renderer with them.
     */
    public void onCreate(Bundle state) {}

    public void onResume() {}

    public void onPause() {}

    public void onDestroy() {}
}
