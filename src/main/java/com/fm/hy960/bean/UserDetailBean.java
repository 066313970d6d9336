package com.fm.hy960.bean;

import java.util.List;

public class UserDetailBean extends BaseUserInfoBean {
    public String birthday;
    public String getBirthday() { return birthday; }
    public String keywords;
    public String getKeywords() { return keywords; }
    public int followCount;
    public int getFollowCount() { return followCount; }
    public int praiseCount;
    public int getPraiseCount() { return praiseCount; }
    public List<WorkBean> subscription;
    public List<WorkBean> getSubscription() { return subscription; }
    public List<BaseCircleBean> topic;
    public List<BaseCircleBean> getTopic() { return topic; }
}
