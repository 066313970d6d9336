/*
 * One message entry: its content and creation time, an origin item's content, id and type, and a
 * user id with its BaseUserInfoBean. The time is kept as a raw string and is never parsed here.
 */
package com.fm.hy960.bean;

public class WdMsgListBean extends BaseBean {
    public String content;
    public String getContent() { return content; }
    public String create_time;
    public String getCreate_time() { return create_time; }
    public String origin_content;
    public String getOrigin_content() { return origin_content; }
    public String origin_id;
    public String getOrigin_id() { return origin_id; }
    public String origin_type;
    public String getOrigin_type() { return origin_type; }
    public String user_id;
    public String getUser_id() { return user_id; }
    public BaseUserInfoBean user;
    public BaseUserInfoBean getUser() { return user; }
}
