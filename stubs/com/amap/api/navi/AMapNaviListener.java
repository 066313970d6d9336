// Stand-in for Amap's AMapNaviListener: the route-calculation outcome.
package com.amap.api.navi;

import com.amap.api.navi.model.AMapCalcRouteResult;

/**
 * Only the two route outcomes; Amap's listener declares many more callbacks.
 */
public interface AMapNaviListener {
    void onCalculateRouteSuccess(AMapCalcRouteResult result);
    void onCalculateRouteFailure(AMapCalcRouteResult result);
}
