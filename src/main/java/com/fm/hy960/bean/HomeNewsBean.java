/*
 * Pairs a list of BannerBean under banner with a list of NewsBean under list, both filled from one
 * JSON object and null if their keys are absent.
 */
package com.fm.hy960.bean;

import java.util.List;

public class HomeNewsBean extends BaseBean {

    private List<BannerBean> banner;
    private List<NewsBean> list;

    public List<BannerBean> getBanner() {
        return banner;
    }

    public List<NewsBean> getList() {
        return list;
    }

    public void setBanner(List<BannerBean> banner) {
        this.banner = banner;
    }

    public void setList(List<NewsBean> list) {
        this.list = list;
    }
}
