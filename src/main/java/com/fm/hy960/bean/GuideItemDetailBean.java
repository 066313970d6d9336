/*
 * Extends GuideItemBean with content_url and a nested user object, so one detail JSON object fills
 * both the inherited item fields and these two. Only content_url needs an @JSONField mapping.
 */
package com.fm.hy960.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class GuideItemDetailBean extends GuideItemBean {

    /**
     * user : {"sex":11,"identity":11,"avatar":"","is_follow":11,"fans_count":11,"nickname":"","profile":"","id":11}
     * content_url :
     */

    @JSONField(name = "content_url")
    private String contentUrl;
    private BaseUserInfoBean user;

    public String getContentUrl() {
        return contentUrl;
    }

    public BaseUserInfoBean getUser() {
        return user;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public void setUser(BaseUserInfoBean user) {
        this.user = user;
    }
}
