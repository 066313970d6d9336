/*
 * Represents one comment parsed from JSON, together with its author as a nested BaseUserInfoBean
 * and a list of replies. Each reply is a CommentReplyBean with its own author. Snake_case keys are
 * mapped to camelCase fields by @JSONField, and the rest match their keys directly. The counters
 * and the reply list come straight from the payload and are not tied together here.
 */
package com.fm.hy960.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class CommentBean extends BaseBean {


    /**
     * id : 1
     * origin_id : 1
     * user_id : 1
     * content : content
     * origin : origin
     * reply_num : 1
     * praise_num : 1
     * is_praise : 1
     * create_time : create_time
     * reply : [{"id":11,"md_comment_id":11,"user_id":11,"content":"","to_user":11,"create_time":"","user":{"sex":11,"identity":11,"avatar":"","is_follow":11,"fans_count":11,"nickname":"","profile":"","id":11}}]
     * user : {"sex":11,"identity":11,"avatar":"","is_follow":11,"fans_count":11,"nickname":"","profile":"","id":11}
     */
    private long id;
    /**
     * origin_id is a numeric id and origin is a separate string key, and both are stored exactly
     * as received.
     */
    @JSONField(name = "origin_id")
    private long originId;
    @JSONField(name = "user_id")
    private long userId;
    private String content;
    private String origin;
    /**
     * replyNum is read from reply_num and is not computed from the reply list. Nothing here keeps
     * the two in step, so replyNum and reply.size() can differ.
     */
    @JSONField(name = "reply_num")
    private int replyNum;
    @JSONField(name = "praise_num")
    private int praiseNum;
    @JSONField(name = "is_praise")
    private int isPraise;
    @JSONField(name = "create_time")
    private String createTime;
    /**
     * This is null if the payload lacks a reply key, and each element is parsed into a
     * CommentReplyBean.
     */
    private List<CommentReplyBean> reply;
    private BaseUserInfoBean user;

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public long getId() {
        return id;
    }

    public int getIsPraise() {
        return isPraise;
    }

    public String getOrigin() {
        return origin;
    }

    public long getOriginId() {
        return originId;
    }

    public int getPraiseNum() {
        return praiseNum;
    }

    public List<CommentReplyBean> getReply() {
        return reply;
    }

    public int getReplyNum() {
        return replyNum;
    }

    public BaseUserInfoBean getUser() {
        return user;
    }

    public long getUserId() {
        return userId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIsPraise(int isPraise) {
        this.isPraise = isPraise;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public void setOriginId(long originId) {
        this.originId = originId;
    }

    public void setPraiseNum(int praiseNum) {
        this.praiseNum = praiseNum;
    }

    public void setReply(List<CommentReplyBean> reply) {
        this.reply = reply;
    }

    public void setReplyNum(int replyNum) {
        this.replyNum = replyNum;
    }

    public void setUser(BaseUserInfoBean user) {
        this.user = user;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
