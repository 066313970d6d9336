/*
 * Groups three configuration parts parsed from one JSON object: a DefaultPlayBean under
 * defaultPlaylist, an AdBean under screenAd and a list of TabBean under indexClass. It does not
 * extend BaseBean, and any part missing from the payload stays null.
 */
package com.fm.hy960.bean;

import java.util.List;

public class ConfigBean {

    private DefaultPlayBean defaultPlaylist;
    private AdBean screenAd;
    private List<TabBean> indexClass;

    public DefaultPlayBean getDefaultPlaylist() {
        return defaultPlaylist;
    }

    public List<TabBean> getIndexClass() {
        return indexClass;
    }

    public AdBean getScreenAd() {
        return screenAd;
    }

    public void setDefaultPlaylist(DefaultPlayBean defaultPlaylist) {
        this.defaultPlaylist = defaultPlaylist;
    }

    public void setIndexClass(List<TabBean> indexClass) {
        this.indexClass = indexClass;
    }

    public void setScreenAd(AdBean screenAd) {
        this.screenAd = screenAd;
    }
}
