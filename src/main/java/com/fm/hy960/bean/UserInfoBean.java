/*
 * Adds account fields to BaseUserInfoBean: two yx_ strings, a mobile number, an integer verify
 * value, follow and praise counts, a birthday and keywords. Only mobile has a setter, so every
 * other field is written through its public field.
 */
package com.fm.hy960.bean;

public class UserInfoBean extends BaseUserInfoBean {
    public String yx_accid;
    public String getYx_accid() { return yx_accid; }
    public String yx_token;
    public String getYx_token() { return yx_token; }
    public String mobile;
    public String getMobile() { return mobile; }
    public void setMobile(String mobile) { this.mobile = mobile; }
    public int verify;
    public int getVerify() { return verify; }
    public int followCount;
    public int getFollowCount() { return followCount; }
    public int praiseCount;
    public int getPraiseCount() { return praiseCount; }
    public String birthday;
    public String getBirthday() { return birthday; }
    public String keywords;
    public String getKeywords() { return keywords; }
}
