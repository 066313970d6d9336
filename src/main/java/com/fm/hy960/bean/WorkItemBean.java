/*
 * Holds one work item as fastjson parses it, with JSONField names mapping snake_case keys such as
 * pro_collection_id and praise_num onto fields. WorkItemDetailBean extends it with content and
 * per-user fields. Unlike WorkBean, it does not override equals, so two instances with the same id
 * compare by reference and are not equal.
 */
package com.fm.hy960.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class WorkItemBean extends BaseBean{

    private long id;
    @JSONField(name = "user_id")
    private long userId;
    @JSONField(name = "pro_collection_id")
    private long proCollectionId;
    private BaseImageBean image;
    private String name;
    /**
     * Stored as a long exactly as received from time_limit. Nothing here converts it to a date or
     * a duration.
     */
    @JSONField(name = "time_limit")
    private long timeLimit;
    @JSONField(name = "praise_num")
    private int praiseNum;
    @JSONField(name = "need_buy")
    private int needBuy;
    /**
     * read_num fills the int fqreadNum, while read_num_show fills readNum as an Object left in
     * whatever form fastjson gives it. Callers check that value's type before use.
     */
    @JSONField(name = "read_num")
    private int fqreadNum;
    @JSONField(name = "read_num_show")
    private Object readNum;
    @JSONField(name = "comment_num")
    private int commentNum;

    public int getCommentNum() {
        return commentNum;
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

    public String getName() {
        return name;
    }

    public int getNeedBuy() {
        return needBuy;
    }

    public int getPraiseNum() {
        return praiseNum;
    }

    public long getProCollectionId() {
        return proCollectionId;
    }

    public Object getReadNum() {
        return readNum;
    }

    public long getTimeLimit() {
        return timeLimit;
    }

    public long getUserId() {
        return userId;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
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

    public void setName(String name) {
        this.name = name;
    }

    public void setNeedBuy(int needBuy) {
        this.needBuy = needBuy;
    }

    public void setPraiseNum(int praiseNum) {
        this.praiseNum = praiseNum;
    }

    public void setProCollectionId(long proCollectionId) {
        this.proCollectionId = proCollectionId;
    }

    public void setReadNum(Object readNum) {
        this.readNum = readNum;
    }

    public void setTimeLimit(long timeLimit) {
        this.timeLimit = timeLimit;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
