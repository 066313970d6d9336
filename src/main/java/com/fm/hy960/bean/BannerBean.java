/*
 * Data holder for a banner entry with up to three images, a jump type and content, and several
 * numeric settings. JSONField maps the snake_case keys to camelCase fields. name, image, image2,
 * image3 and fix have no annotation and use their own names as keys. int and long fields stay 0
 * and references stay null unless set.
 */
package com.fm.hy960.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class BannerBean extends BaseBean {

    private String name;
    private BaseImageBean image;
    private BaseImageBean image2;
    private BaseImageBean image3;
    @JSONField(name = "ad_type")
    private String adType;
    @JSONField(name = "jump_type")
    private String jumpType;
    /**
     * classId is a long, while the other numeric settings are ints.
     */
    @JSONField(name = "class_id")
    private long classId;
    @JSONField(name = "jump_content")
    private String jumpContent;
    @JSONField(name = "show_type")
    private int showType;
    @JSONField(name = "ad_icon")
    private int adIcon;
    private int fix;

    public String getName() {
        return name;
    }

    public BaseImageBean getImage() {
        return image;
    }

    public String getAdType() {
        return adType;
    }

    public String getJumpType() {
        return jumpType;
    }

    public long getClassId() {
        return classId;
    }

    public String getJumpContent() {
        return jumpContent;
    }

    public int getShowType() {
        return showType;
    }

    public int getAdIcon() {
        return adIcon;
    }

    public int getFix() {
        return fix;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setImage(BaseImageBean image) {
        this.image = image;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public void setJumpType(String jumpType) {
        this.jumpType = jumpType;
    }

    public void setClassId(long classId) {
        this.classId = classId;
    }

    public void setJumpContent(String jumpContent) {
        this.jumpContent = jumpContent;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public void setAdIcon(int adIcon) {
        this.adIcon = adIcon;
    }

    public void setFix(int fix) {
        this.fix = fix;
    }

    /**
     * The accessors for the second and third images sit apart from the rest. Both images stay null
     * unless set.
     */
    public BaseImageBean getImage2() {
        return image2;
    }

    public void setImage2(BaseImageBean image2) {
        this.image2 = image2;
    }

    public BaseImageBean getImage3() {
        return image3;
    }

    public void setImage3(BaseImageBean image3) {
        this.image3 = image3;
    }
}
