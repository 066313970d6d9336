/*
 * A city name paired with an initial string, both exposed through getters.
 */
package com.fm.hy960.bean.spot;

import com.fm.hy960.bean.BaseBean;

public class CityBean extends BaseBean {
    public String name;
    public String getName() { return name; }
    public String initial;
    public String getInitial() { return initial; }
}
