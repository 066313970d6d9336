/*
 * Holds four string fields named comment, praise, reply and system, each read through a getter,
 * with no setters.
 */
package com.fm.hy960.bean;

public class WdMsgBean extends BaseBean {
    public String comment;
    public String getComment() { return comment; }
    public String praise;
    public String getPraise() { return praise; }
    public String reply;
    public String getReply() { return reply; }
    public String system;
    public String getSystem() { return system; }
}
