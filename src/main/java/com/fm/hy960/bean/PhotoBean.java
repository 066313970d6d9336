/*
 * A photo entry: a string ID and a path, each with a getter and setter.
 */
package com.fm.hy960.bean;

public class PhotoBean extends BaseBean {
    public String id;
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String path;
    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
}
