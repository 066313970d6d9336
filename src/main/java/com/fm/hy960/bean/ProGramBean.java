/*
 * Holds an id, a name and an image as public fields with plain getters on top of BaseBean.
 */
package com.fm.hy960.bean;

public class ProGramBean extends BaseBean {
    public String id;
    public String getId() { return id; }
    public String name;
    public String getName() { return name; }
    public BaseImageBean image;
    public BaseImageBean getImage() { return image; }
}
