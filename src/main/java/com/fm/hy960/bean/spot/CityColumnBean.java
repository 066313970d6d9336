/*
 * Describes one entry of the banner or top lists: an id, a title, an image, and a jump_type with
 * jump_content pair that JSONField maps from snake_case keys. Both jump fields are kept as raw
 * strings, and acting on them is left to callers.
 */
package com.fm.hy960.bean.spot;

import com.alibaba.fastjson.annotation.JSONField;
import com.fm.hy960.bean.BaseBean;
import com.fm.hy960.bean.BaseImageBean;

public class CityColumnBean extends BaseBean{

    /**
     * Boxed Long, so a missing id reads as null rather than 0.
     */
    private Long id;
    private String title;
    private BaseImageBean image;
    @JSONField(name = "jump_type")
    private String jumpType;
    @JSONField(name = "jump_content")
    private String jumpContent;

    public Long getId() {
        return id;
    }

    public BaseImageBean getImage() {
        return image;
    }

    public String getJumpContent() {
        return jumpContent;
    }

    public String getJumpType() {
        return jumpType;
    }

    public String getTitle() {
        return title;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setImage(BaseImageBean image) {
        this.image = image;
    }

    public void setJumpContent(String jumpContent) {
        this.jumpContent = jumpContent;
    }

    public void setJumpType(String jumpType) {
        this.jumpType = jumpType;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
