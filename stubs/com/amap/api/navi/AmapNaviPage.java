// Stand-in for Amap's AmapNaviPage (the SDK's own route screen, not in this build): keeps the last
// request and opens nothing.
package com.amap.api.navi;

import android.content.Context;

public class AmapNaviPage {
    private static final AmapNaviPage INSTANCE = new AmapNaviPage();
    public AmapNaviParams last;

    public static AmapNaviPage getInstance() { return INSTANCE; }

    /**
     * Only keeps the params; Amap opens its route screen here.
     */
    public void showRouteActivity(Context context, AmapNaviParams params, Object callback) { last = params; }
}
