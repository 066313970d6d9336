/*
 * Groups results by category. Each JSONField maps one key (article, snsTopic, user, live or
 * proCollection) to a typed list. A list stays null rather than empty when it is never set, so
 * callers must null-check every getter.
 */
package com.fm.hy960.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class AllSearchBean extends BaseBean {


    @JSONField(name = "article")
    private List<NewsBean> newsBeanList;
    @JSONField(name = "snsTopic")
    private List<BaseCircleBean> baseCircleBeanList;
    @JSONField(name = "user")
    private List<BaseUserInfoBean> baseUserInfoBeanList;
    @JSONField(name = "live")
    private List<LiveBean> liveBeanList;

    /**
     * WorkBean entries come from the proCollection key, not from a key named after the field.
     */
    @JSONField(name = "proCollection")
    private List<WorkBean> workBeanList;

    public List<NewsBean> getNewsBeanList() {
        return newsBeanList;
    }

    public List<BaseCircleBean> getBaseCircleBeanList() {
        return baseCircleBeanList;
    }

    public List<BaseUserInfoBean> getBaseUserInfoBeanList() {
        return baseUserInfoBeanList;
    }

    public List<LiveBean> getLiveBeanList() {
        return liveBeanList;
    }

    public void setLiveBeanList(List<LiveBean> liveBeanList) {
        this.liveBeanList = liveBeanList;
    }

    public List<WorkBean> getWorkBeanList() {
        return workBeanList;
    }

    public void setWorkBeanList(List<WorkBean> workBeanList) {
        this.workBeanList = workBeanList;
    }

    public void setNewsBeanList(List<NewsBean> newsBeanList) {
        this.newsBeanList = newsBeanList;
    }

    public void setBaseCircleBeanList(List<BaseCircleBean> baseCircleBeanList) {
        this.baseCircleBeanList = baseCircleBeanList;
    }

    public void setBaseUserInfoBeanList(List<BaseUserInfoBean> baseUserInfoBeanList) {
        this.baseUserInfoBeanList = baseUserInfoBeanList;
    }
}
