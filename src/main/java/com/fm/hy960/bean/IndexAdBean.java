/*
 * Holds one advertisement record as fastjson parses it. Each @JSONField name maps a snake_case key
 * such as ad_icon or jump_content onto its camelCase field, while the unannotated fields (fix,
 * image, image2, image3, name, user) match by their own names. The other beans shown here reuse it
 * as the ad payload of IndexAdImageBean, IndexAdImageThreeBean, IndexAdNewsBean and IndexItemBean,
 * and as the element type of the banner lists in IndexBannerBean and IndexBean.
 */
package com.fm.hy960.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class IndexAdBean extends BaseBean {
    @JSONField(name = "ad_icon")
    private int adIcon;
    @JSONField(name = "ad_type")
    private String adType;
    /**
     * class_id is read into a primitive long, so a record without that key yields 0 rather than
     * null.
     */
    @JSONField(name = "class_id")
    private long classId;
    @JSONField(name = "create_time")
    private String createTime;
    private int fix;
    /**
     * Each image slot is its own nested BaseImageBean, and a slot missing from the JSON stays
     * null, so null-check before use.
     */
    private BaseImageBean image;
    private BaseImageBean image2;
    private BaseImageBean image3;

    @JSONField(name = "jump_content")
    private String jumpContent;
    @JSONField(name = "jump_type")
    private String jumpType;
    private String name;
    /**
     * show_type is a primitive int and reads as 0 when the key is absent.
     */
    @JSONField(name = "show_type")
    private int showType;

    private BaseUserInfoBean user;

    public int getAdIcon() {
        return adIcon;
    }

    public String getAdType() {
        return adType;
    }

    public long getClassId() {
        return classId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getFix() {
        return fix;
    }

    public BaseImageBean getImage() {
        return image;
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

    public String getName() {
        return name;
    }

    public int getShowType() {
        return showType;
    }

    public BaseUserInfoBean getUser() {
        return user;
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

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setFix(int fix) {
        this.fix = fix;
    }

    public void setImage(BaseImageBean image) {
        this.image = image;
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

    public void setName(String name) {
        this.name = name;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public void setUser(BaseUserInfoBean user) {
        this.user = user;
    }
}
