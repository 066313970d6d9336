// Stand-in for Amap's AMapNaviViewListener (the navigation view's buttons; none are drawn here).
package com.amap.api.navi;

/**
 * Empty here; Amap's interface declares the view's button callbacks.
 */
public interface AMapNaviViewListener {
}
