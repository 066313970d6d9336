/*
 * Holds one post as parsed from JSON by fastjson: the author's id and a nested BaseUserInfoBean,
 * the topic id, text, audio, images, counters and repost data. @JSONField annotations map the
 * snake_case keys of the payload onto camelCase fields, while content, id, user and images match
 * their keys directly. Each getter returns the stored reference as is and each setter replaces it.
 * There is no validation or derived state, so any field absent from the JSON keeps its Java
 * default: 0 for numbers, null for objects and lists.
 */
package com.fm.hy960.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class BasePostBean extends BaseBean {


    /**
     * user_id : 0
     * topic_id : 0
     * content : 文本文本文本文本
     * audio_address : audio_address
     * id : 11
     * comment_num : 11
     * praise_num : 11
     * create_time : 11
     * is_praise : 11
     * user : {"sex":11,"identity":11,"avatar":"","is_follow":11,"fans_count":11,"nickname":"","profile":"","id":11}
     * images : [{"id":11,"url":"","small_url":""}]
     */

    @JSONField(name = "user_id")
    private long userId;
    @JSONField(name = "topic_id")
    private long topicId;
    /**
     * The four repost keys are not in the sample above. A payload without them leaves
     * repostOriginId at 0 and the other three null, so callers must null-check before use.
     */
    @JSONField(name = "repost_origin_id")
    private long repostOriginId;//原始ID
    private String content;
    @JSONField(name = "repost_origin")
    private String repostOrigin;//原始
    @JSONField(name = "repost_origin_name")
    private String repostOriginName;//原始用户名
    @JSONField(name = "repost_origin_image")
    private BaseImageBean repostOriginImage;//原始图片
    /**
     * The value under audio_address is read into a nested BaseAudioBean object rather than a
     * String, so this field fills only from an object value.
     */
    @JSONField(name = "audio_address")
    private BaseAudioBean audioAddress;
    private long id;
    @JSONField(name = "comment_num")
    private int commentNum;
    @JSONField(name = "praise_num")
    private int praiseNum;
    /**
     * The creation time is kept as the raw string from the payload, and nothing here parses it
     * into a date.
     */
    @JSONField(name = "create_time")
    private String createTime;
    /**
     * is_praise is an int rather than a boolean, so callers compare the number themselves.
     */
    @JSONField(name = "is_praise")
    private int isPraise;
    private BaseUserInfoBean user;
    /**
     * This is null when the payload has no images key, while an empty JSON array gives an empty
     * list instead.
     */
    private List<BaseImageBean> images;

    public BaseAudioBean getAudioAddress() {
        return audioAddress;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public long getId() {
        return id;
    }

    public List<BaseImageBean> getImages() {
        return images;
    }

    public int getIsPraise() {
        return isPraise;
    }

    public int getPraiseNum() {
        return praiseNum;
    }

    public String getRepostOrigin() {
        return repostOrigin;
    }

    public long getRepostOriginId() {
        return repostOriginId;
    }

    public BaseImageBean getRepostOriginImage() {
        return repostOriginImage;
    }

    public String getRepostOriginName() {
        return repostOriginName;
    }

    public long getTopicId() {
        return topicId;
    }

    public BaseUserInfoBean getUser() {
        return user;
    }

    public long getUserId() {
        return userId;
    }

    public void setAudioAddress(BaseAudioBean audioAddress) {
        this.audioAddress = audioAddress;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setImages(List<BaseImageBean> images) {
        this.images = images;
    }

    public void setIsPraise(int isPraise) {
        this.isPraise = isPraise;
    }

    public void setPraiseNum(int praiseNum) {
        this.praiseNum = praiseNum;
    }

    public void setRepostOrigin(String repostOrigin) {
        this.repostOrigin = repostOrigin;
    }

    public void setRepostOriginId(long repostOriginId) {
        this.repostOriginId = repostOriginId;
    }

    public void setRepostOriginImage(BaseImageBean repostOriginImage) {
        this.repostOriginImage = repostOriginImage;
    }

    public void setRepostOriginName(String repostOriginName) {
        this.repostOriginName = repostOriginName;
    }

    public void setTopicId(long topicId) {
        this.topicId = topicId;
    }

    public void setUser(BaseUserInfoBean user) {
        this.user = user;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
