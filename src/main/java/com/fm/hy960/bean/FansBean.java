/*
 * Holds one user entry parsed from JSON, with fields named exactly like its keys. It overlaps
 * BaseUserInfoBean but keeps fans_count, id, identity and sex as Strings and only is_follow as an
 * int, and it does not extend BaseBean. Code that moves data between the two types must convert
 * those values.
 */
package com.fm.hy960.bean;

public class FansBean {

    /**
     * avatar :
     * fans_count : 1
     * nickname :
     * profile :
     * id : 2
     * identity : 1
     * sex : 1
     * is_follow : 1
     */

    private String avatar;
    private String fans_count;
    private String nickname;
    private String profile;
    private String id;
    private String identity;
    private String sex;
    /**
     * is_follow is the only numeric field. A missing key leaves it 0, while the missing String
     * fields stay null.
     */
    private int is_follow;

    public String getAvatar() {
        return avatar;
    }

    public String getFans_count() {
        return fans_count;
    }

    public String getId() {
        return id;
    }

    public String getIdentity() {
        return identity;
    }

    public int getIs_follow() {
        return is_follow;
    }

    public String getNickname() {
        return nickname;
    }

    public String getProfile() {
        return profile;
    }

    public String getSex() {
        return sex;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setFans_count(String fans_count) {
        this.fans_count = fans_count;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public void setIs_follow(int is_follow) {
        this.is_follow = is_follow;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

}
