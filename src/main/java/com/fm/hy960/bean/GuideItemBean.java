/*
 * Describes one guide item parsed from JSON: name, id, cover image, audio address, time limit, a
 * guide_collection_id and the owning user's id. GuideItemDetailBean extends it, so any field added
 * here also appears in the detail type.
 */
package com.fm.hy960.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class GuideItemBean extends BaseBean {

    /**
     * name :
     * id : 11
     * image : {"id":11,"url":"","small_url":""}
     * audio_address :
     * time_limit : 11
     * guide_collection_id : 11
     * user_id : 11
     */

    private String name;
    private long id;
    private BaseImageBean image;
    /**
     * audio_address is a String here, as in DefaultPlayBean, whereas BasePostBean reads it into a
     * BaseAudioBean.
     */
    @JSONField(name = "audio_address")
    private String audioAddress;
    @JSONField(name = "time_limit")
    private long timeLimit;
    /**
     * guide_collection_id refers to a collection by numeric id, and a missing key leaves it 0.
     */
    @JSONField(name = "guide_collection_id")
    private long guideCollectionId;
    @JSONField(name = "user_id")
    private long userId;

    public String getAudioAddress() {
        return audioAddress;
    }

    public long getGuideCollectionId() {
        return guideCollectionId;
    }

    public long getId() {
        return id;
    }

    public BaseImageBean getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public long getTimeLimit() {
        return timeLimit;
    }

    public long getUserId() {
        return userId;
    }

    public void setAudioAddress(String audioAddress) {
        this.audioAddress = audioAddress;
    }

    public void setGuideCollectionId(long guideCollectionId) {
        this.guideCollectionId = guideCollectionId;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setImage(BaseImageBean image) {
        this.image = image;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTimeLimit(long timeLimit) {
        this.timeLimit = timeLimit;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
