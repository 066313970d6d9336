// Stand-in for Amap's AMapNavi (routing is a cloud service and guidance a device): a drive route
// is found only when the start or a test set one with setRoute; otherwise listeners get failure
// code 2 (network).
package com.amap.api.navi;

import android.content.Context;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.NaviLatLng;
import java.util.ArrayList;
import java.util.List;

public class AMapNavi {
    private static final AMapNavi INSTANCE = new AMapNavi();
    private static AMapCalcRouteResult route;
    private final List<AMapNaviListener> listeners = new ArrayList<>();

    public static AMapNavi getInstance(Context context) { return INSTANCE; }

    public static void setRoute(AMapCalcRouteResult result) { route = result; }

    public void addAMapNaviListener(AMapNaviListener l) { if (!listeners.contains(l)) listeners.add(l); }

    public void removeAMapNaviListener(AMapNaviListener l) { listeners.remove(l); }

    public void setUseInnerVoice(boolean inner, boolean callbackText) {}

    public void setEmulatorNaviSpeed(int speed) {}

    /** The guidance started on a route (1 GPS, 2 emulator); 0 = none. */
    public int naviType;

    /** Guidance needs a device: it only notes the type when a route is there to follow. */
    public boolean startNavi(int type) { if (route != null) naviType = type; return route != null; }

    public void stopNavi() { naviType = 0; listeners.clear(); }

    /** Packs the preferences as flags (congestion, cost, avoid highway, prioritise highway, multiple routes). */
    public int strategyConvert(boolean congestion, boolean cost, boolean avoidHighway, boolean highway, boolean multiple) {
        // Plain bit flags here, for example congestion with multiple gives 17; Amap maps the same
        // choices to its own strategy numbers.
        return (congestion ? 1 : 0) | (cost ? 2 : 0) | (avoidHighway ? 4 : 0) | (highway ? 8 : 0) | (multiple ? 16 : 0);
    }

    /**
     * Calls every listener before returning; Amap calculates the route asynchronously.
     */
    public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> ways, int strategy) {
        for (AMapNaviListener l : new ArrayList<>(listeners)) {
            if (route != null) l.onCalculateRouteSuccess(route);
            else l.onCalculateRouteFailure(new AMapCalcRouteResult(2));
        }
        return true;
    }
}
