/*
 * Describes one e-book parsed from JSON: its name, description, cover image, file address and
 * size, status, and the owning user's id and nested profile. Snake_case keys are mapped by
 * @JSONField. Lists of these beans are carried under the ebook key of FcListBean.
 */
package com.fm.hy960.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class EbookBean extends BaseBean {


    /**
     * status : 11
     * name :
     * image : {"id":11,"url":"","small_url":""}
     * description :
     * id : 11
     * file_url :
     * file_size :
     * user_id : 11
     * user : {"sex":11,"identity":11,"avatar":"","is_follow":11,"fans_count":11,"nickname":"","profile":"","id":11}
     */

    private int status;
    private String name;
    private BaseImageBean image;
    private String description;
    private long id;
    @JSONField(name = "file_url")
    private String fileUrl;
    /**
     * file_size is kept as text rather than a number, so any arithmetic on it needs parsing by the
     * caller.
     */
    @JSONField(name = "file_size")
    private String fileSize;
    /**
     * Both user_id and the nested user carry an id. They are stored separately and not checked
     * against each other.
     */
    @JSONField(name = "user_id")
    private long userId;
    private BaseUserInfoBean user;

    public String getDescription() {
        return description;
    }

    public String getFileSize() {
        return fileSize;
    }

    public String getFileUrl() {
        return fileUrl;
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

    public int getStatus() {
        return status;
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

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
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

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUser(BaseUserInfoBean user) {
        this.user = user;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
