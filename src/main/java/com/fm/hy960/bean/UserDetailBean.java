/*
 * Extends the user info with a list of WorkBean subscriptions and a list of BaseCircleBean topics,
 * each returned as held.
 */
package com.fm.hy960.bean;

import java.util.List;

public class UserDetailBean extends UserInfoBean {
    public List<WorkBean> subscription;
    public List<WorkBean> getSubscription() { return subscription; }
    public List<BaseCircleBean> topic;
    public List<BaseCircleBean> getTopic() { return topic; }
}
