/*
 * Holds the common fields of a spot as fastjson parses them, matching JSON keys by field name. The
 * exception is is_follow, which JSONField maps to isFollow. SpotInfoBean extends it and replaces
 * description with its own field. The status, hot, sound and follow values are plain ints, and
 * nothing here fixes what their numbers mean.
 */
package com.fm.hy960.bean.spot;

import com.alibaba.fastjson.annotation.JSONField;
import com.fm.hy960.bean.BaseBean;
import com.fm.hy960.bean.BaseImageBean;

public class BaseSpotInfoBean extends BaseBean {

    /**
     * Boxed Long, so it stays null when the id key is missing instead of defaulting to 0. Unboxing
     * a null id throws NullPointerException.
     */
    private Long id;

    private String name;

    private String description;

    private BaseImageBean image;

    private int status;

    private int hot;

    private int sound;

    //关注状态
    @JSONField(name = "is_follow")
    private int isFollow ;


    public String getDescription() {
        return description;
    }

    public int getHot() {
        return hot;
    }

    public Long getId() {
        return id;
    }

    public BaseImageBean getImage() {
        return image;
    }

    public int getIsFollow() {
        return isFollow;
    }

    public String getName() {
        return name;
    }

    public int getSound() {
        return sound;
    }

    public int getStatus() {
        return status;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setHot(int hot) {
        this.hot = hot;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setImage(BaseImageBean image) {
        this.image = image;
    }

    public void setIsFollow(int isFollow) {
        this.isFollow = isFollow;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSound(int sound) {
        this.sound = sound;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
