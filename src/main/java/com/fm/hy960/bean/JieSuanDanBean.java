/*
 * Plain data record in which every value except user and is_follow is a String, including the
 * money fields make_money and v_price and the status. Any arithmetic or comparison therefore needs
 * explicit parsing and a null check by the caller. It does not extend BaseBean, and its snake_case
 * field names serve directly as the JSON keys through the matching getters and setters.
 */
package com.fm.hy960.bean;

public class JieSuanDanBean {

    private String create_time;
    private String id;
    /**
     * make_money and make_money_time are kept as text, so converting them to numbers throws on
     * null or non-numeric content unless guarded first.
     */
    private String make_money;
    private String make_money_time;
    private String status;
    private UserBean user;
    private String user_id;
    private String v_price;

    public String getCreate_time() {
        return create_time;
    }

    public String getId() {
        return id;
    }

    public String getMake_money() {
        return make_money;
    }

    public String getMake_money_time() {
        return make_money_time;
    }

    public String getStatus() {
        return status;
    }

    public UserBean getUser() {
        return user;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getV_price() {
        return v_price;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMake_money(String make_money) {
        this.make_money = make_money;
    }

    public void setMake_money_time(String make_money_time) {
        this.make_money_time = make_money_time;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setV_price(String v_price) {
        this.v_price = v_price;
    }

    /**
     * A separate static type from JoinChatroomInfoBean.UserBean even though the fields match one
     * for one. The two cannot be assigned to each other, so moving data between them means copying
     * field by field.
     */
    public static class UserBean {
        private String avatar;
        private String fans_count;
        private String id;
        private String identity;
        /**
         * is_follow is the only primitive here, so it reads as 0 when absent while every other
         * field reads as null.
         */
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
