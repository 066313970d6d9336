/*
 * Carries the same keys as LiveBean (appoint_time, class_id, hls_pull_url, id, image, name,
 * room_id, status, topic, user, user_id) but keeps snake_case field names, stores every scalar as
 * a String and has no onlineusercount. Turning one into the other therefore means parsing
 * class_id, id, status and user_id by hand and rebuilding user, because the nested UserBean here
 * is not a BaseUserInfoBean.
 */
package com.fm.hy960.bean;

public class JoinChatroomInfoBean extends BaseBean {

    private String appoint_time;
    /**
     * class_id arrives as text here, while LiveBean reads the same key into a long.
     */
    private String class_id;
    private String hls_pull_url;
    private String id;
    /**
     * image is an ImageBean, the same type LiveBean.setImage accepts, so this value can be passed
     * across as is.
     */
    private ImageBean image;
    private String name;
    private String room_id;
    /**
     * status is a String here but an int in LiveBean, so a comparison against a numeric code must
     * parse it first and handle null.
     */
    private String status;
    private String topic;
    /**
     * user is the nested UserBean below, not BaseUserInfoBean, so code written for
     * LiveBean.getUser cannot take it directly.
     */
    private UserBean user;
    private String user_id;

    public String getAppoint_time() {
        return appoint_time;
    }

    public String getClass_id() {
        return class_id;
    }

    public String getHls_pull_url() {
        return hls_pull_url;
    }

    public String getId() {
        return id;
    }

    public ImageBean getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public String getRoom_id() {
        return room_id;
    }

    public String getStatus() {
        return status;
    }

    public String getTopic() {
        return topic;
    }

    public UserBean getUser() {
        return user;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setAppoint_time(String appoint_time) {
        this.appoint_time = appoint_time;
    }

    public void setClass_id(String class_id) {
        this.class_id = class_id;
    }

    public void setHls_pull_url(String hls_pull_url) {
        this.hls_pull_url = hls_pull_url;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImage(ImageBean image) {
        this.image = image;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    /**
     * Identical in fields to JieSuanDanBean.UserBean yet a distinct type. is_follow is the only
     * primitive and defaults to 0, while the String fields default to null.
     */
    public static class UserBean {

        private String avatar;
        private String fans_count;
        private String id;
        private String identity;
        private int is_follow;
        private String nickname;
        private String profile;
        private String sex;

        public String getAvatar() {
            return avatar;
        }

        public String getFans_count() {
            return fans_count;
        }

        public String getId() {
            return id;
        }

        public String getIdentity() {
            return identity;
        }

        public int getIs_follow() {
            return is_follow;
        }

        public String getNickname() {
            return nickname;
        }

        public String getProfile() {
            return profile;
        }

        public String getSex() {
            return sex;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setFans_count(String fans_count) {
            this.fans_count = fans_count;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setIdentity(String identity) {
            this.identity = identity;
        }

        public void setIs_follow(int is_follow) {
            this.is_follow = is_follow;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setProfile(String profile) {
            this.profile = profile;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }
    }
}
