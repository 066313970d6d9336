/*
 * Data holder for one entry with a name, description, image, owning user_id, join and post counts,
 * and an is_join flag. JSONField maps the snake_case keys to camelCase fields, and unset numbers
 * read 0.
 */
package com.fm.hy960.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class BaseCircleBean extends BaseBean{

    private String description;
    private BaseImageBean image;
    @JSONField(name = "join_num")
    private int joinNum;
    @JSONField(name = "post_num")
    private int postNum;
    @JSONField(name = "user_id")
    private long userId;
    private String name;
    /**
     * id and userId are longs, like the ids in the other beans.
     */
    private long id;
    /**
     * isJoin is an int rather than a boolean, so callers compare numbers, and an unset value reads
     * 0.
     */
    @JSONField(name = "is_join")
    private int isJoin;

    public String getDescription() {
        return description;
    }

    public BaseImageBean getImage() {
        return image;
    }

    public int getJoinNum() {
        return joinNum;
    }

    public int getPostNum() {
        return postNum;
    }

    public long getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public long getId() {
        return id;
    }

    public int getIsJoin() {
        return isJoin;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setImage(BaseImageBean image) {
        this.image = image;
    }

    public void setJoinNum(int joinNum) {
        this.joinNum = joinNum;
    }

    public void setPostNum(int postNum) {
        this.postNum = postNum;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIsJoin(int isJoin) {
        this.isJoin = isJoin;
    }
}
