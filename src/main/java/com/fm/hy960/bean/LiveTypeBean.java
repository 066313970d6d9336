/*
 * Category entry parsed with fastjson. image_hold, parent_id and show_type are mapped through
 * @JSONField, while id, image, name and type match by field name.
 */
package com.fm.hy960.bean;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 直播分类
 */
public class LiveTypeBean extends BaseBean {
    private long id;
    /**
     * image and imageHold are plain Strings here, not the nested image beans that other types use.
     */
    private String image;
    @JSONField(name = "image_hold")
    private String imageHold;
    private String name;
    /**
     * parent_id is a primitive long, so an entry without it reads as parent 0.
     */
    @JSONField(name = "parent_id")
    private long parentId;
    /**
     * show_type defaults to 0 when the key is absent.
     */
    @JSONField(name = "show_type")
    private int showType;
    private String type;

    public long getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getImageHold() {
        return imageHold;
    }

    public String getName() {
        return name;
    }

    public long getParentId() {
        return parentId;
    }

    public int getShowType() {
        return showType;
    }

    public String getType() {
        return type;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setImageHold(String imageHold) {
        this.imageHold = imageHold;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public void setType(String type) {
        this.type = type;
    }
}
