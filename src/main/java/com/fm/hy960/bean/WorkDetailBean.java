/*
 * Extends WorkBean with the integer values of is_subscription, is_order, need_buy and comment_num
 * from the same JSON. It declares its own user field, and the overridden getUser and setUser read
 * and write that field. So the user parsed through setUser lands here, and WorkBean's private user
 * field is not written by that setter.
 */
package com.fm.hy960.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class WorkDetailBean extends WorkBean{

    @JSONField(name = "is_subscription")
    private int isSubscription;
    @JSONField(name = "is_order")
    private int isOrder;
    @JSONField(name = "need_buy")
    private int needBuy;
    @JSONField(name = "comment_num")
    private int commentNum;
    private BaseUserInfoBean user;


    public int getCommentNum() {
        return commentNum;
    }

    public int getIsOrder() {
        return isOrder;
    }

    public int getIsSubscription() {
        return isSubscription;
    }

    public int getNeedBuy() {
        return needBuy;
    }

    @Override
    public BaseUserInfoBean getUser() {
        return user;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public void setIsOrder(int isOrder) {
        this.isOrder = isOrder;
    }

    public void setIsSubscription(int isSubscription) {
        this.isSubscription = isSubscription;
    }

    public void setNeedBuy(int needBuy) {
        this.needBuy = needBuy;
    }

    @Override
    public void setUser(BaseUserInfoBean user) {
        this.user = user;
    }
}
