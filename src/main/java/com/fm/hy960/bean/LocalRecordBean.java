/*
 * A recording on the device: name, file path, duration and a needRemove flag.
 */
package com.fm.hy960.bean;

public class LocalRecordBean extends BaseBean {
    public String name;
    /**
     * Example: name null and path "/sdcard/rec/a.mp3" give "a.mp3"; a set name wins, and both null
     * give null.
     */
    public String getName() { return name != null || path == null ? name : new java.io.File(path).getName(); } // a new recording or cut is named by its file
    public void setName(String name) { this.name = name; }
    public String path;
    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public long duration;
    public long getDuration() { return duration; }
    public void setDuration(long duration) { this.duration = duration; }
    public boolean needRemove;
    public boolean isNeedRemove() { return needRemove; }
    public void setNeedRemove(boolean needRemove) { this.needRemove = needRemove; }
}
