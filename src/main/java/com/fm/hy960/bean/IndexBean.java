/*
 * Pairs a banner list of IndexAdBean with a list of IndexItemBean entries; each list stays null
 * when its key is missing from the parsed JSON.
 */
package com.fm.hy960.bean;

import java.util.List;

/**
 * 首页数据
 */
public class IndexBean extends BaseBean {
    private List<IndexAdBean> banner;
    private List<IndexItemBean> list;

    public List<IndexAdBean> getBanner() {
        return banner;
    }

    public List<IndexItemBean> getList() {
        return list;
    }

    public void setBanner(List<IndexAdBean> banner) {
        this.banner = banner;
    }

    public void setList(List<IndexItemBean> list) {
        this.list = list;
    }
}
