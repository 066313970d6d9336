/*
 * Pairs a user (id, nickname, avatar and auth value) with a topic (id and name) in one flat record
 * parsed from JSON. Unlike the post and comment beans, the user data sits directly in this bean
 * instead of in a nested BaseUserInfoBean.
 */
package com.fm.hy960.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class CircleJoinApplyBean extends BaseBean {


    /**
     * user_id : 11
     * nickname :
     * auth : 11
     * topic_name :
     * topic_id : 11
     * avatar :
     */

    @JSONField(name = "user_id")
    private long userId;
    private String nickname;
    private int auth;
    @JSONField(name = "topic_name")
    private String topicName;
    @JSONField(name = "topic_id")
    private long topicId;
    private String avatar;

    public int getAuth() {
        return auth;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public long getTopicId() {
        return topicId;
    }

    public String getTopicName() {
        return topicName;
    }

    public long getUserId() {
        return userId;
    }

    public void setAuth(int auth) {
        this.auth = auth;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setTopicId(long topicId) {
        this.topicId = topicId;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
