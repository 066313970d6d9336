// Stand-in for Amap's AmapPageType.
package com.amap.api.navi;

public enum AmapPageType { ROUTE }
