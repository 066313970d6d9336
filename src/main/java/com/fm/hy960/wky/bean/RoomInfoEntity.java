/*
 * Holds the data for one room as a serializable bean. Every field is public and also has a
 * matching getter and setter, so callers may read or write either way and both reach the same
 * value. Implementing Serializable lets the whole object, including the nested image, be written
 * through Java serialization.
 */
package com.fm.hy960.wky.bean;

import com.fm.hy960.bean.ImageBean;

import java.io.Serializable;

/**
 * Room info
 */
public class RoomInfoEntity implements Serializable {

    /**
     * The four URL fields are stored exactly as given; nothing here checks their format or keeps
     * them consistent with one another.
     */
    public String pushUrl;
    public String httpPullUrl;
    public String hlsPullUrl;
    public String rtmpPullUrl;
    public String  owner;
    public String  cid;
    public String  roomid;
    /**
     * Held as a plain int, so an unset value reads as 0, while every String field defaults to
     * null.
     */
    public int     isfollow;
    /**
     * Serializing this object also serializes the image, so ImageBean must itself be serializable
     * or writing the object throws NotSerializableException.
     */
    public ImageBean image;
    public String id;
    public String userid;
    public String name;
    public String nickName;
    public String biaoti;
    public String huati;

    /**
     * Each accessor is a plain field read or write with no copying or checking; a setter given
     * null simply stores null.
     */
    public String getBiaoti() {
        return biaoti;
    }

    public void setBiaoti(String biaoti) {
        this.biaoti = biaoti;
    }

    public String getHuati() {
        return huati;
    }

    public void setHuati(String huati) {
        this.huati = huati;
    }

    public String getPushUrl() {
        return pushUrl;
    }

    public void setPushUrl(String pushUrl) {
        this.pushUrl = pushUrl;
    }

    public String getHttpPullUrl() {
        return httpPullUrl;
    }

    public void setHttpPullUrl(String httpPullUrl) {
        this.httpPullUrl = httpPullUrl;
    }

    public String getHlsPullUrl() {
        return hlsPullUrl;
    }

    public void setHlsPullUrl(String hlsPullUrl) {
        this.hlsPullUrl = hlsPullUrl;
    }

    public String getRtmpPullUrl() {
        return rtmpPullUrl;
    }

    public void setRtmpPullUrl(String rtmpPullUrl) {
        this.rtmpPullUrl = rtmpPullUrl;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getRoomid() {
        return roomid;
    }

    public void setRoomid(String roomid) {
        this.roomid = roomid;
    }

    public int getIsfollow() {
        return isfollow;
    }

    public void setIsfollow(int isfollow) {
        this.isfollow = isfollow;
    }

    public ImageBean getImage() {
        return image;
    }

    public void setImage(ImageBean image) {
        this.image = image;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

}
