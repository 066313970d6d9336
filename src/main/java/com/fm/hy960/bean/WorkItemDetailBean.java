/*
 * Extends WorkItemBean with content_url, is_praise and a user. It redeclares need_buy and
 * overrides getNeedBuy and setNeedBuy, so the parsed value is written into this class's field.
 * WorkItemBean's own needBuy is not touched by that setter and stays 0.
 */
package com.fm.hy960.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class WorkItemDetailBean extends WorkItemBean{

    @JSONField(name = "content_url")
    private String contentUrl;
    @JSONField(name = "is_praise")
    private int isPraise;
    @JSONField(name = "need_buy")
    private int needBuy;
    private BaseUserInfoBean user;

    public String getContentUrl() {
        return contentUrl;
    }

    public int getIsPraise() {
        return isPraise;
    }

    @Override
    public int getNeedBuy() {
        return needBuy;
    }

    public BaseUserInfoBean getUser() {
        return user;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public void setIsPraise(int isPraise) {
        this.isPraise = isPraise;
    }

    @Override
    public void setNeedBuy(int needBuy) {
        this.needBuy = needBuy;
    }

    public void setUser(BaseUserInfoBean user) {
        this.user = user;
    }
}
