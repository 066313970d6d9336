/*
 * Wraps the top list of CityColumnBean entries. The list is null when the key is absent.
 */
package com.fm.hy960.bean.spot;

import com.fm.hy960.bean.BaseBean;

import java.util.List;

public class CityTopBean extends BaseBean{

    private List<CityColumnBean> top;

    public List<CityColumnBean> getTop() {
        return top;
    }

    public void setTop(List<CityColumnBean> top) {
        this.top = top;
    }
}
