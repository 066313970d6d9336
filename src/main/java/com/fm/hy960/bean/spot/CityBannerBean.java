/*
 * Wraps the banner list of CityColumnBean entries from a response. The list is null when the key
 * is absent.
 */
package com.fm.hy960.bean.spot;

import com.fm.hy960.bean.BaseBean;

import java.util.List;

public class CityBannerBean extends BaseBean{
    private List<CityColumnBean> banner;

    public List<CityColumnBean> getBanner() {
        return banner;
    }

    public void setBanner(List<CityColumnBean> banner) {
        this.banner = banner;
    }
}
