/*
 * Record that keeps every scalar as a String under snake_case field names, plus a nested
 * BaseImageBean image. Since it carries no annotations, the field names themselves act as the JSON
 * keys through the getters and setters.
 */
package com.fm.hy960.bean;

public class LiveRecordBean extends BaseBean {

    /**
     * audio_address : 音频地址
     * live_time : 时间
     * name : 名字
     * time_limit : 时长
     * topic : 主题
     */

    private String audio_address;
    /**
     * class_id and user_id are text here, unlike the long ids of LiveBean, so matching records
     * across the two types needs a conversion.
     */
    private String class_id;
    private BaseImageBean image;
    private String live_time;
    private String name;
    /**
     * time_limit is kept as text, so any duration arithmetic has to parse it first.
     */
    private String time_limit;
    private String topic;
    private String user_id;

    public String getAudio_address() {
        return audio_address;
    }

    public String getClass_id() {
        return class_id;
    }

    public BaseImageBean getImage() {
        return image;
    }

    public String getLive_time() {
        return live_time;
    }

    public String getName() {
        return name;
    }

    public String getTime_limit() {
        return time_limit;
    }

    public String getTopic() {
        return topic;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setAudio_address(String audio_address) {
        this.audio_address = audio_address;
    }

    public void setClass_id(String class_id) {
        this.class_id = class_id;
    }

    public void setImage(BaseImageBean image) {
        this.image = image;
    }

    public void setLive_time(String live_time) {
        this.live_time = live_time;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTime_limit(String time_limit) {
        this.time_limit = time_limit;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
