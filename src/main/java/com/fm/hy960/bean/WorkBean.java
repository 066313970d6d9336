/*
 * Holds one work record as fastjson parses it, filling the fields through the setters. The
 * JSONField annotations map snake_case JSON keys such as user_id or create_time onto camelCase
 * fields, and unannotated fields match by their own names. Identity is the numeric id alone, as
 * equals shows. WorkDetailBean extends this type with more flags and its own user field. Times and
 * price stay as the strings received, since nothing here parses them.
 */
package com.fm.hy960.bean;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.annotation.JSONField;

public class WorkBean extends BaseBean{

    private long id;
    @JSONField(name = "user_id")
    private long userId;
    private BaseUserInfoBean user;
    private String name;
    private String price;
    private BaseImageBean image;
    private String tip;
    private int ending;
    private int status;
    private String keywords;
    private String description;
    /**
     * The JSON key read_num goes into the int field fqreadNum, while read_num_show below goes into
     * readNum. The two getters return different keys, so pick getFqreadNum or getReadNum by which
     * key is wanted.
     */
    @JSONField(name = "read_num")
    private int fqreadNum;
    /**
     * Typed Object so the value is kept in whatever form fastjson produces for read_num_show.
     * Callers must check its runtime type before using it as a number or text.
     */
    @JSONField(name = "read_num_show")
    private Object readNum;
    @JSONField(name = "subscription_num")
    private int subscriptionNum;
    @JSONField(name = "collections_num")
    private int collectionsNum;
    @JSONField(name = "create_time")
    private String createTime;
    @JSONField(name = "update_time")
    private String updateTime;


    /**
     * Two works are equal when their ids match, whatever their other fields hold. Because of
     * instanceof, a WorkDetailBean can equal a plain WorkBean that has the same id.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        return obj != null && obj instanceof WorkBean && ((WorkBean)obj).getId() == id;
    }

    public int getCollectionsNum() {
        return collectionsNum;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getDescription() {
        return description;
    }

    public int getEnding() {
        return ending;
    }

    public int getFqreadNum() {
        return fqreadNum;
    }

    public long getId() {
        return id;
    }

    public BaseImageBean getImage() {
        return image;
    }

    public String getKeywords() {
        return keywords;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public Object getReadNum() {
        return readNum;
    }

    public int getStatus() {
        return status;
    }

    public int getSubscriptionNum() {
        return subscriptionNum;
    }

    public String getTip() {
        return tip;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public BaseUserInfoBean getUser() {
        return user;
    }

    public long getUserId() {
        return userId;
    }

    /**
     * True only when ending is exactly 1. A value of 0, the default when the key is absent, gives
     * false, and so does 2.
     */
    public boolean isEnding() {
        return ending == 1;
    }

    public void setCollectionsNum(int collectionsNum) {
        this.collectionsNum = collectionsNum;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEnding(int ending) {
        this.ending = ending;
    }

    public void setFqreadNum(int fqreadNum) {
        this.fqreadNum = fqreadNum;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setImage(BaseImageBean image) {
        this.image = image;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setReadNum(Object readNum) {
        this.readNum = readNum;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSubscriptionNum(int subscriptionNum) {
        this.subscriptionNum = subscriptionNum;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setUser(BaseUserInfoBean user) {
        this.user = user;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
