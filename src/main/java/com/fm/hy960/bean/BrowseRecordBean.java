/*
 * One browse record: an ID, title, link and type, each with a getter and setter.
 */
package com.fm.hy960.bean;

public class BrowseRecordBean extends BaseBean {
    /**
     * id is a String here, unlike the numeric ids of the gift and music beans.
     */
    public String id;
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String title;
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String link;
    public String getLink() { return link; }
    public void setLink(String link) { this.link = link; }
    public String type;
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
}
