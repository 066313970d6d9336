/*
 * A program with its image, its author both as a user object and as userId, its counters, its
 * collection and recommended works.
 */
package com.fm.hy960.bean;

import java.util.List;

public class PlayerProgramBean extends BaseBean {
    public long id;
    public long getId() { return id; }
    public String name;
    public String getName() { return name; }
    public BaseImageBean image;
    public BaseImageBean getImage() { return image; }
    public BaseUserInfoBean user;
    public BaseUserInfoBean getUser() { return user; }
    public long userId;
    public long getUserId() { return userId; }
    /**
     * Only commentNum, praiseNum and isPraise have setters.
     */
    public int commentNum;
    public int getCommentNum() { return commentNum; }
    public void setCommentNum(int commentNum) { this.commentNum = commentNum; }
    public int praiseNum;
    public int getPraiseNum() { return praiseNum; }
    public void setPraiseNum(int praiseNum) { this.praiseNum = praiseNum; }
    /**
     * isPraise and needBuy are int flags rather than booleans, so callers compare numbers.
     */
    public int isPraise;
    public int getIsPraise() { return isPraise; }
    public void setIsPraise(int isPraise) { this.isPraise = isPraise; }
    public int needBuy;
    public int getNeedBuy() { return needBuy; }
    /**
     * Typed Object, so callers must check its runtime type before use.
     */
    public Object readNum;
    public Object getReadNum() { return readNum; }
    public long proCollectionId;
    public long getProCollectionId() { return proCollectionId; }
    public long timeLimit;
    public long getTimeLimit() { return timeLimit; }
    public WorkDetailBean proCollection;
    public WorkDetailBean getProCollection() { return proCollection; }
    public List<WorkBean> recommend;
    public List<WorkBean> getRecommend() { return recommend; }
}
