/*
 * Holds an audio address with its time_limit, plus a local uploadDone flag.
 */
package com.fm.hy960.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class BaseAudioBean extends BaseBean{

    private String audio;
    @JSONField(name = "time_limit")
    private long timeLimit;

    /**
     * serialize = false keeps uploadDone out of JSON output. The field is not transient, so Java
     * serialization still writes it.
     */
    @JSONField(serialize = false)
    private boolean uploadDone;

    public String getAudio() {
        return audio;
    }

    public long getTimeLimit() {
        return timeLimit;
    }

    public boolean isUploadDone() {
        return uploadDone;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public void setTimeLimit(long timeLimit) {
        this.timeLimit = timeLimit;
    }

    public void setUploadDone(boolean uploadDone) {
        this.uploadDone = uploadDone;
    }
}
