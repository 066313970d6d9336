/*
 * Describes one guide entry parsed from JSON: name, description, cover image, a distance value,
 * its id, and the owning user's id plus nested profile. Only user_id needs an @JSONField mapping,
 * because the other keys match their field names.
 */
package com.fm.hy960.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class GuideBaseBean extends BaseBean {


    /**
     * user_id : 11
     * image : {"id":11,"url":"","small_url":""}
     * name :
     * description :
     * distance : 11
     * id : 11
     * user : {"sex":11,"identity":11,"avatar":"","is_follow":11,"fans_count":11,"nickname":"","profile":"","id":11}
     */

    @JSONField(name = "user_id")
    private long userId;
    private BaseImageBean image;
    private String name;
    private String description;
    /**
     * distance is an int taken as received. No unit or conversion is applied here, and a missing
     * key gives 0.
     */
    private int distance;
    private long id;
    /**
     * The nested BaseUserInfoBean supplies the display data, while the separate userId field holds
     * only the number.
     */
    private BaseUserInfoBean user;

    public String getDescription() {
        return description;
    }

    public int getDistance() {
        return distance;
    }

    public long getId() {
        return id;
    }

    public BaseImageBean getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public BaseUserInfoBean getUser() {
        return user;
    }

    public long getUserId() {
        return userId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setImage(BaseImageBean image) {
        this.image = image;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUser(BaseUserInfoBean user) {
        this.user = user;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
