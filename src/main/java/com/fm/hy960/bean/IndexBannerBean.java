/*
 * Wraps a list of IndexAdBean banner entries, storing and returning the given list reference
 * itself rather than a copy.
 */
package com.fm.hy960.bean;

import java.util.List;

public class IndexBannerBean extends BaseBean {

    private List<IndexAdBean> banner;

    public IndexBannerBean(){
    }

    public IndexBannerBean(List<IndexAdBean> banner){
        this.banner = banner;
    }

    public List<IndexAdBean> getBanner() {
        return banner;
    }

    public void setBanner(List<IndexAdBean> banner) {
        this.banner = banner;
    }
}
