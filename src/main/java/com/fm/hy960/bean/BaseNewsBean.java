/*
 * Data holder for one item: id, name, image, audio address and time_limit, author user_id with a
 * nested user, a praise flag and a read count. JSONField maps the snake_case keys, and createTime
 * stays a string.
 */
package com.fm.hy960.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class BaseNewsBean extends BaseBean {

    @JSONField(name = "create_time")
    private String createTime;
    private long id;
    @JSONField(name = "audio_address")
    private String audioAddress;
    @JSONField(name = "time_limit")
    private long timeLimit;
    @JSONField(name = "user_id")
    private long userId;
    /**
     * isPraise is an int flag that reads 0 when unset.
     */
    @JSONField(name = "is_praise")
    private int isPraise;
    /**
     * readNum is filled from the read_num_show key. No plain read_num key maps to it.
     */
    @JSONField(name = "read_num_show")
    private long readNum;
    private BaseImageBean image;
    private String name;
    /**
     * user and userId are stored separately, and nothing in this class keeps them consistent.
     */
    private BaseUserInfoBean user;

    public String getCreateTime() {
        return createTime;
    }

    public long getId() {
        return id;
    }

    public String getAudioAddress() {
        return audioAddress;
    }

    public long getTimeLimit() {
        return timeLimit;
    }

    public long getUserId() {
        return userId;
    }

    public int getIsPraise() {
        return isPraise;
    }

    public long getReadNum() {
        return readNum;
    }

    public BaseImageBean getImage() {
        return image;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setAudioAddress(String audioAddress) {
        this.audioAddress = audioAddress;
    }

    public void setTimeLimit(long timeLimit) {
        this.timeLimit = timeLimit;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setIsPraise(int isPraise) {
        this.isPraise = isPraise;
    }

    public void setReadNum(long readNum) {
        this.readNum = readNum;
    }

    public void setImage(BaseImageBean image) {
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public BaseUserInfoBean getUser() {
        return user;
    }

    public void setUser(BaseUserInfoBean user) {
        this.user = user;
    }
}
