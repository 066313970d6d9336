/*
 * Holds one element of CommentBean's reply list as parsed from JSON. It carries the reply's id, a
 * parent id under md_comment_id, the writer's id and nested profile, the text, the target user
 * under to_user and the creation time string. @JSONField maps the snake_case keys onto camelCase
 * fields.
 */
package com.fm.hy960.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class CommentReplyBean extends BaseBean {

    /**
     * id : 11
     * md_comment_id : 11
     * user_id : 11
     * content :
     * to_user : 11
     * create_time :
     * user : {"sex":11,"identity":11,"avatar":"","is_follow":11,"fans_count":11,"nickname":"","profile":"","id":11}
     */

    private long id;
    @JSONField(name = "md_comment_id")
    private long mdCommentId;
    @JSONField(name = "user_id")
    private long userId;
    private String content;
    /**
     * to_user arrives as a plain numeric id, not a nested object; only the writer's data is
     * expanded, in user.
     */
    @JSONField(name = "to_user")
    private long toUser;
    @JSONField(name = "create_time")
    private String createTime;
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

    public long getMdCommentId() {
        return mdCommentId;
    }

    public long getToUser() {
        return toUser;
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

    public void setMdCommentId(long mdCommentId) {
        this.mdCommentId = mdCommentId;
    }

    public void setToUser(long toUser) {
        this.toUser = toUser;
    }

    public void setUser(BaseUserInfoBean user) {
        this.user = user;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
