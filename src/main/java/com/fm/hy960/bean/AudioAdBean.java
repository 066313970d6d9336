/*
 * Ad data that can travel as JSON, through the JSONField key mappings, and inside an Android
 * Parcel. writeToParcel and the Parcel constructor must handle the six fields in the same order.
 * Adding a field to one but not the other shifts every later read. The image goes through
 * writeSerializable, which works because BaseImageBean extends the Serializable BaseBean.
 */
package com.fm.hy960.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

public class AudioAdBean extends BaseBean implements Parcelable {

    private String name;
    @JSONField(name = "jump_type")
    private String jumpType;
    @JSONField(name = "jump_content")
    private String jumpContent;
    private BaseImageBean image;
    @JSONField(name = "audio_address")
    private String audioAddress;
    @JSONField(name = "time_limit")
    private long timeLimit;


    /**
     * 0 means the parcel carries no file descriptors.
     */
    @Override public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.jumpType);
        dest.writeString(this.jumpContent);
        dest.writeSerializable(this.image);
        dest.writeString(this.audioAddress);
        dest.writeLong(this.timeLimit);
    }

    /**
     * Declaring the Parcel constructor removes Java's implicit no-argument constructor, so this
     * one restores it for code that creates empty instances and fills them through setters.
     */
    public AudioAdBean() {
    }

    public AudioAdBean(Parcel in) {
        this.name = in.readString();
        this.jumpType = in.readString();
        this.jumpContent = in.readString();
        this.image = (BaseImageBean) in.readSerializable();
        this.audioAddress = in.readString();
        this.timeLimit = in.readLong();
    }

    /**
     * Android finds this static field by the name CREATOR to rebuild instances. newArray only
     * allocates the array, so every slot starts null.
     */
    public static final Creator<AudioAdBean> CREATOR = new Creator<AudioAdBean>() {
        @Override public AudioAdBean createFromParcel(Parcel source) {
            return new AudioAdBean(source);
        }

        @Override public AudioAdBean[] newArray(int size) {
            return new AudioAdBean[size];
        }
    };

    public String getAudioAddress() {
        return audioAddress;
    }

    public BaseImageBean getImage() {
        return image;
    }

    public String getJumpContent() {
        return jumpContent;
    }

    public String getJumpType() {
        return jumpType;
    }

    public String getName() {
        return name;
    }

    public long getTimeLimit() {
        return timeLimit;
    }

    public void setAudioAddress(String audioAddress) {
        this.audioAddress = audioAddress;
    }

    public void setImage(BaseImageBean image) {
        this.image = image;
    }

    public void setJumpContent(String jumpContent) {
        this.jumpContent = jumpContent;
    }

    public void setJumpType(String jumpType) {
        this.jumpType = jumpType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTimeLimit(long timeLimit) {
        this.timeLimit = timeLimit;
    }
}
