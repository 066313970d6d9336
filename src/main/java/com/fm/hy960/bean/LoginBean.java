/*
 * Holds a token string, a nested UserInfoBean and the is_reg key, which @JSONField maps onto the
 * int isReg, so a missing is_reg reads as 0. Unlike most beans here it does not extend BaseBean.
 */
package com.fm.hy960.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class LoginBean{

        @JSONField(name = "is_reg")
        private int isReg;
        private String token;
        private UserInfoBean user;

    public int getIsReg() {
        return isReg;
    }

    public String getToken() {
        return token;
    }

    public UserInfoBean getUser() {
        return user;
    }

    public void setIsReg(int isReg) {
        this.isReg = isReg;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUser(UserInfoBean user) {
        this.user = user;
    }
}
