/*
 * One background music entry with ID, name, size, time, URL and type, each with a getter and
 * setter.
 */
package com.fm.hy960.bean;

public class BgMusicBean extends BaseBean {
    public int id;
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String name;
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    /**
     * size and time are plain strings, so no unit or format is checked here.
     */
    public String size;
    public String getSize() { return size; }
    public void setSize(String size) { this.size = size; }
    public String time;
    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
    public String url;
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String type;
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
}
