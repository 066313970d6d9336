/*
 * Extends BaseCircleBean with two keys from a detail payload. is_auth is mapped by @JSONField onto
 * the int isAuth, and the nested user object is parsed into a BaseUserInfoBean. Fastjson fills the
 * inherited fields and these from the same JSON object.
 */
package com.fm.hy960.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class CircleDetailBean extends BaseCircleBean {

    /**
     * is_auth : 11
     * user : {"sex":11,"identity":11,"avatar":"","is_follow":11,"fans_count":11,"nickname":"","profile":"","id":11}
     */

    @JSONField(name = "is_auth")
    private int isAuth;
    private BaseUserInfoBean user;

    public int getIsAuth() {
        return isAuth;
    }

    public BaseUserInfoBean getUser() {
        return user;
    }

    public void setIsAuth(int isAuth) {
        this.isAuth = isAuth;
    }

    public void setUser(BaseUserInfoBean user) {
        this.user = user;
    }
}
