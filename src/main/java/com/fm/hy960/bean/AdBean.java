/*
 * Data holder for one ad record. Its JSONField annotations map snake_case keys such as jump_type
 * and create_time to camelCase fields. The timestamps stay strings, and id, status and image keep
 * Java defaults (0 or null) unless set.
 */
package com.fm.hy960.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class AdBean extends BaseBean {

    private long id;
    private String name;
    private BaseImageBean image;
    @JSONField(name = "jump_type")
    private String jumpType;
    @JSONField(name = "jump_content")
    private String jumpContent;
    /**
     * status has no annotation, so its key is simply status, and it reads 0 when unset.
     */
    private int status;
    @JSONField(name = "create_time")
    private String createTime;
    @JSONField(name = "update_time")
    private String updateTime;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public BaseImageBean getImage() {
        return image;
    }

    public String getJumpType() {
        return jumpType;
    }

    public String getJumpContent() {
        return jumpContent;
    }

    public int getStatus() {
        return status;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setImage(BaseImageBean image) {
        this.image = image;
    }


    public void setJumpType(String jumpType) {
        this.jumpType = jumpType;
    }

    public void setJumpContent(String jumpContent) {
        this.jumpContent = jumpContent;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
