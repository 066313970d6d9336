/*
 * Extends BaseNewsBean with the same ad fields and @JSONField keys as IndexAdBean: ad_icon,
 * ad_type, class_id, fix, image2, image3, jump_content, jump_type and show_type. An article entry
 * therefore reads these keys exactly as an ad entry does.
 */
package com.fm.hy960.bean;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 文章列表
 */
public class NewsBean extends BaseNewsBean {
    @JSONField(name = "ad_icon")
    private int adIcon;
    @JSONField(name = "ad_type")
    private String adType;
    /**
     * class_id is a long, and ad_icon, fix and show_type are ints, so each reads as 0 when its key
     * is absent.
     */
    @JSONField(name = "class_id")
    private long classId;
    private int fix;
    /**
     * image2 and image3 are nested BaseImageBean objects that stay null when absent.
     */
    private BaseImageBean image2;
    private BaseImageBean image3;
    @JSONField(name = "jump_content")
    private String jumpContent;
    @JSONField(name = "jump_type")
    private String jumpType;
    @JSONField(name = "show_type")
    private int showType;

    public int getAdIcon() {
        return adIcon;
    }

    public String getAdType() {
        return adType;
    }

    public long getClassId() {
        return classId;
    }

    public int getFix() {
        return fix;
    }

    public BaseImageBean getImage2() {
        return image2;
    }

    public BaseImageBean getImage3() {
        return image3;
    }

    public String getJumpContent() {
        return jumpContent;
    }

    public String getJumpType() {
        return jumpType;
    }

    public int getShowType() {
        return showType;
    }

    public void setAdIcon(int adIcon) {
        this.adIcon = adIcon;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public void setClassId(long classId) {
        this.classId = classId;
    }

    public void setFix(int fix) {
        this.fix = fix;
    }

    public void setImage2(BaseImageBean image2) {
        this.image2 = image2;
    }

    public void setImage3(BaseImageBean image3) {
        this.image3 = image3;
    }

    public void setJumpContent(String jumpContent) {
        this.jumpContent = jumpContent;
    }

    public void setJumpType(String jumpType) {
        this.jumpType = jumpType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }
}
