/*
 * Describes one playable item parsed from JSON: status, name, cover image, audio address, a time
 * limit, and creation and update times. Snake_case keys are mapped to camelCase fields by
 * @JSONField.
 */
package com.fm.hy960.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class DefaultPlayBean extends BaseBean {

    /**
     * status : 11
     * create_time : 11
     * time_limit : 11
     * name :
     * image : {"id":11,"url":"","small_url":""}
     * id : 11
     * audio_address :
     * update_time : 11
     */

    private int status;
    /**
     * Both timestamps stay raw Strings, and nothing here parses or compares them.
     */
    @JSONField(name = "create_time")
    private String createTime;
    /**
     * time_limit is stored as a long exactly as received, and no unit conversion is done here.
     */
    @JSONField(name = "time_limit")
    private long timeLimit;
    private String name;
    private BaseImageBean image;
    private long id;
    /**
     * Here audio_address is a plain String, unlike in BasePostBean, where the same key becomes a
     * BaseAudioBean.
     */
    @JSONField(name = "audio_address")
    private String audioAddress;
    @JSONField(name = "update_time")
    private String updateTime;

    public String getAudioAddress() {
        return audioAddress;
    }

    public String getCreateTime() {
        return createTime;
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

    public int getStatus() {
        return status;
    }

    public long getTimeLimit() {
        return timeLimit;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setAudioAddress(String audioAddress) {
        this.audioAddress = audioAddress;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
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

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTimeLimit(long timeLimit) {
        this.timeLimit = timeLimit;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
