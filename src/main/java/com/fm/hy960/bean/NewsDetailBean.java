/*
 * Extends BaseNewsBean with comment_num, praise_num and content_url, which @JSONField maps onto
 * camelCase fields.
 */
package com.fm.hy960.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class NewsDetailBean extends BaseNewsBean {

    /**
     * Both counters are primitive ints, so a missing key reads as 0 and cannot be told apart from
     * a real count of zero.
     */
    @JSONField(name = "comment_num")
    private int commentNum;
    @JSONField(name = "content_url")
    private String contentUrl;
    @JSONField(name = "praise_num")
    private int praiseNum;

    public int getCommentNum() {
        return commentNum;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public int getPraiseNum() {
        return praiseNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public void setPraiseNum(int praiseNum) {
        this.praiseNum = praiseNum;
    }
}
