/*
 * Gathers a whole city page in one response: banner and top lists of CityColumnBean, also carried
 * separately by CityBannerBean and CityTopBean, plus the city info and the recommend groups. Any
 * part missing from the JSON is left null, so callers check each getter.
 */
package com.fm.hy960.bean.spot;

import com.fm.hy960.bean.BaseBean;

import java.util.List;

public class CityPageBean extends BaseBean{

    private List<CityColumnBean> banner;
    private List<CityColumnBean> top;
    private CityInfoBean info;
    private List<RecommendGroupBean> recommend;


    public List<CityColumnBean> getBanner() {
        return banner;
    }

    public CityInfoBean getInfo() {
        return info;
    }

    public List<RecommendGroupBean> getRecommend() {
        return recommend;
    }

    public List<CityColumnBean> getTop() {
        return top;
    }

    public void setBanner(List<CityColumnBean> banner) {
        this.banner = banner;
    }

    public void setInfo(CityInfoBean info) {
        this.info = info;
    }

    public void setRecommend(List<RecommendGroupBean> recommend) {
        this.recommend = recommend;
    }

    public void setTop(List<CityColumnBean> top) {
        this.top = top;
    }
}
