/*
 * Describes a user as nested inside the post, comment, e-book and guide beans, filled by fastjson
 * from their user object. Two keys are mapped with @JSONField, and getSexString turns the numeric
 * sex code into a display label.
 */
package com.fm.hy960.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class BaseUserInfoBean extends BaseBean {

    /**
     * sex : 1
     * identity : 11
     * avatar :
     * is_follow : 11
     * fans_count : 11
     * nickname :
     * profile :
     * id : 11
     */

    private int sex;
    private int identity;
    private String avatar;
    /**
     * The accessors for isFollow and fansCount are named after the JSON keys (getIs_follow,
     * getFans_count) while the fields are camelCase. The annotations tie each key to its field.
     */
    @JSONField(name = "is_follow")
    private int isFollow;
    @JSONField(name = "fans_count")
    private int fansCount;
    private String nickname;
    private String profile;
    private long id;

    public String getAvatar() {
        return avatar;
    }

    public int getFans_count() {
        return fansCount;
    }

    public long getId() {
        return id;
    }

    public int getIdentity() {
        return identity;
    }

    public int getIs_follow() {
        return isFollow;
    }

    public String getNickname() {
        return nickname;
    }

    public String getProfile() {
        return profile;
    }

    public int getSex() {
        return sex;
    }

    /**
     * Maps 1 to 男 and 2 to 女. Any other value yields 保密, including the default 0 when sex is
     * missing and the sample value 11.
     */
    public String getSexString() {
        switch (sex) {
            case 1:
                return "男";
            case 2:
                return "女";
            default:
                return "保密";
        }
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setFans_count(int fans_count) {
        this.fansCount = fans_count;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIdentity(int identity) {
        this.identity = identity;
    }

    public void setIs_follow(int is_follow) {
        this.isFollow = is_follow;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }
}
