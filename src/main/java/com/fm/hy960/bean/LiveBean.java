/*
 * Parse target for one live session. @JSONField maps snake_case keys such as appoint_time,
 * hls_pull_url, room_id and user_id onto camelCase fields, while id, name, image, status, topic,
 * user and onlineusercount match by their own names. The ids, status and onlineusercount are
 * primitives, so missing keys read as 0 and never as null, whereas appointTime, hlsPullUrl,
 * roomId, name and topic stay null when absent.
 */
package com.fm.hy960.bean;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 直播
 */
public class LiveBean extends BaseBean {
    @JSONField(name = "appoint_time")
    private String appointTime;
    @JSONField(name = "class_id")
    private long classId;
    @JSONField(name = "hls_pull_url")
    private String hlsPullUrl;
    private long id;
    private ImageBean image;
    private String name;
    /**
     * onlineusercount has no counterpart in JoinChatroomInfoBean, so only this type carries it.
     */
    private int onlineusercount;
    @JSONField(name = "room_id")
    private String roomId;
    /**
     * status is an int, so an absent key yields 0, which cannot be told apart from an explicit
     * status of 0.
     */
    private int status;
    private String topic;
    /**
     * user is a BaseUserInfoBean, unlike the nested UserBean types of JoinChatroomInfoBean and
     * JieSuanDanBean, so those objects cannot be set here directly.
     */
    private BaseUserInfoBean user;
    @JSONField(name = "user_id")
    private long userId;

    public String getAppointTime() {
        return appointTime;
    }

    public long getClassId() {
        return classId;
    }

    public String getHlsPullUrl() {
        return hlsPullUrl;
    }

    public long getId() {
        return id;
    }

    public ImageBean getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public int getOnlineusercount() {
        return onlineusercount;
    }

    public String getRoomId() {
        return roomId;
    }

    public int getStatus() {
        return status;
    }

    public String getTopic() {
        return topic;
    }

    public BaseUserInfoBean getUser() {
        return user;
    }

    public long getUserId() {
        return userId;
    }

    public void setAppointTime(String appointTime) {
        this.appointTime = appointTime;
    }

    public void setClassId(long classId) {
        this.classId = classId;
    }

    public void setHlsPullUrl(String hlsPullUrl) {
        this.hlsPullUrl = hlsPullUrl;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setImage(ImageBean image) {
        this.image = image;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOnlineusercount(int onlineusercount) {
        this.onlineusercount = onlineusercount;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public void setUser(BaseUserInfoBean user) {
        this.user = user;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
