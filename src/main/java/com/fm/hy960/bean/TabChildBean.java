package com.fm.hy960.bean;

import java.util.List;

public class TabChildBean extends TabBean {
    public long id;
    public long getId() { return id; }
    public String name;
    public String getName() { return name; }
    public String type;
    public String getType() { return type; }
    public BaseImageBean image;
    public BaseImageBean getImage() { return image; }
    public BaseImageBean imageHold;
    public BaseImageBean getImageHold() { return imageHold; }
    public List<WorkBean> proCollection;
    public List<WorkBean> getProCollection() { return proCollection; }
}
