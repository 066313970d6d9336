// Stand-in for Amap's AmapNaviType.
package com.amap.api.navi;

/**
 * Only DRIVER; Amap also has walking and riding types.
 */
public enum AmapNaviType { DRIVER }
