// Stand-in for Amap navigation's AMapNaviLocation (only named in the app's listener signatures).
package com.amap.api.navi.model;

/**
 * Empty here, unlike Amap's, which carries a position.
 */
public class AMapNaviLocation {
}
