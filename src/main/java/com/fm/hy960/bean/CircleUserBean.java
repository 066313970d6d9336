/*
 * Flat user record of auth value, avatar, id and nickname parsed from JSON; every field name
 * matches its key, so no @JSONField mapping is needed. It carries fewer user fields than
 * BaseUserInfoBean and is a separate type, so the two cannot stand in for each other.
 */
package com.fm.hy960.bean;

public class CircleUserBean extends BaseBean {
    /**
     * auth : 1
     * avatar : avatar
     * id : 1
     * nickname : nickname
     */

    private int auth;
    private String avatar;
    private long id;
    private String nickname;

    public int getAuth() {
        return auth;
    }

    public String getAvatar() {
        return avatar;
    }

    public long getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setAuth(int auth) {
        this.auth = auth;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
