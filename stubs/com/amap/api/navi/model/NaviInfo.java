// Stand-in for Amap navigation's NaviInfo (only named in the app's listener signatures).
package com.amap.api.navi.model;

/**
 * Empty here, unlike Amap's, which carries guidance data.
 */
public class NaviInfo {
}
