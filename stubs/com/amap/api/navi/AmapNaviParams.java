// Stand-in for Amap's AmapNaviParams: start, waypoints, end and mode of the navigation page.
package com.amap.api.navi;

import com.amap.api.maps.model.Poi;
import java.util.List;

public class AmapNaviParams {
    public final Poi start, end;
    public final List<Poi> ways;
    public final AmapNaviType type;
    public final AmapPageType page;

    public AmapNaviParams(Poi start, List<Poi> ways, Poi end, AmapNaviType type, AmapPageType page) {
        this.start = start; this.ways = ways; this.end = end; this.type = type; this.page = page;
    }
}
