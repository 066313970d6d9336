// Stand-in for Amap navigation's AMapNaviTrafficFacilityInfo (only named in the app's listener signatures).
package com.amap.api.navi.model;

/**
 * Empty here, unlike Amap's, which carries data.
 */
public class AMapNaviTrafficFacilityInfo {
}
