/*
 * A TabBean that also carries two images and a list of WorkBean items, all public fields returned
 * directly by their getters.
 */
package com.fm.hy960.bean;

import java.util.List;

public class TabChildBean extends TabBean {
    public BaseImageBean image;
    public BaseImageBean getImage() { return image; }
    public BaseImageBean imageHold;
    public BaseImageBean getImageHold() { return imageHold; }
    public List<WorkBean> proCollection;
    public List<WorkBean> getProCollection() { return proCollection; }
}
