/*
 * Pairs a nested ad object, parsed from the ad_audio_address key, with the program's audio address
 * kept as a plain string.
 */
package com.fm.hy960.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class AudioBean extends BaseBean {

    /**
     * Despite the key name, this field holds a whole AudioAdBean rather than an address string.
     */
    @JSONField(name = "ad_audio_address")
    private AudioAdBean adAudioAddress;
    @JSONField(name = "program_audio_address")
    private String programAudioAddress;

    public AudioAdBean getAdAudioAddress() {
        return adAudioAddress;
    }

    public String getProgramAudioAddress() {
        return programAudioAddress;
    }

    public void setAdAudioAddress(AudioAdBean adAudioAddress) {
        this.adAudioAddress = adAudioAddress;
    }

    public void setProgramAudioAddress(String programAudioAddress) {
        this.programAudioAddress = programAudioAddress;
    }
}
