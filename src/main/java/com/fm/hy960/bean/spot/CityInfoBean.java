/*
 * Holds only a city name on top of BaseBean, with a getter.
 */
package com.fm.hy960.bean.spot;

import com.fm.hy960.bean.BaseBean;

public class CityInfoBean extends BaseBean {
    public String name;
    public String getName() { return name; }
}
