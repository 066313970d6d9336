/*
 * A plain data holder for one post-list entry that adds its own public fields to BasePostBean.
 * Each field has a getter that returns it unchanged, and there are no setters or logic, so
 * whatever writes the public fields decides the bean's state.
 */
package com.fm.hy960.bean;

public class PostListBean extends BasePostBean {
    public String itemType;
    public String getItemType() { return itemType; }
    public int showType;
    public int getShowType() { return showType; }
    public int adIcon;
    public int getAdIcon() { return adIcon; }
    /**
     * There are three separate image fields rather than a list. Any of them stays null when it is
     * unset.
     */
    public BaseImageBean image;
    public BaseImageBean getImage() { return image; }
    public BaseImageBean image2;
    public BaseImageBean getImage2() { return image2; }
    public BaseImageBean image3;
    public BaseImageBean getImage3() { return image3; }
    public String jumpType;
    public String getJumpType() { return jumpType; }
    public String jumpContent;
    public String getJumpContent() { return jumpContent; }
    public String name;
    public String getName() { return name; }
}
