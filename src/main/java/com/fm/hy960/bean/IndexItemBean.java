/*
 * One entry of the IndexBean list, which may carry an ad, an article as NewsBean, a WorkBean under
 * proCollection or a BaseSpotInfoBean spot, together with origin and origin_id. Nothing here
 * enforces which payload is set, so readers have to null-check each reference or consult origin
 * before choosing how to handle the entry.
 */
package com.fm.hy960.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.fm.hy960.bean.spot.BaseSpotInfoBean;

/**
 * 首页列表
 */
public class IndexItemBean extends BaseBean {
    private IndexAdBean ad;
    private NewsBean article;
    private String origin;
    /**
     * origin_id and recommend_time are primitive longs, so absent keys read as 0.
     */
    @JSONField(name = "origin_id")
    private long originId;
    private WorkBean proCollection;
    @JSONField(name = "recommend_time")
    private long recommendTime;
    private BaseSpotInfoBean spot;

    public IndexAdBean getAd() {
        return ad;
    }

    public NewsBean getArticle() {
        return article;
    }

    public String getOrigin() {
        return origin;
    }

    public long getOriginId() {
        return originId;
    }

    public WorkBean getProCollection() {
        return proCollection;
    }

    public long getRecommendTime() {
        return recommendTime;
    }

    public BaseSpotInfoBean getSpot() {
        return spot;
    }

    public void setAd(IndexAdBean ad) {
        this.ad = ad;
    }

    public void setArticle(NewsBean article) {
        this.article = article;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public void setOriginId(long originId) {
        this.originId = originId;
    }

    public void setProCollection(WorkBean proCollection) {
        this.proCollection = proCollection;
    }

    public void setRecommendTime(long recommendTime) {
        this.recommendTime = recommendTime;
    }

    public void setSpot(BaseSpotInfoBean spot) {
        this.spot = spot;
    }
}
