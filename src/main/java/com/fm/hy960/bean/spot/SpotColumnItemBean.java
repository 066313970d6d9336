/*
 * One column item with an id, a name, a url, two long time values, integer view and status fields,
 * and a latitude/longitude pair as doubles. Unset numbers stay 0, so a missing location reads as
 * 0,0.
 */
package com.fm.hy960.bean.spot;

import com.fm.hy960.bean.BaseBean;

public class SpotColumnItemBean extends BaseBean {
    public long id;
    public long getId() { return id; }
    public String name;
    public String getName() { return name; }
    public String url;
    public String getUrl() { return url; }
    public long time;
    public long getTime() { return time; }
    public long timeLimit;
    public long getTimeLimit() { return timeLimit; }
    public int view;
    public int getView() { return view; }
    public int status;
    public int getStatus() { return status; }
    public double lat;
    public double getLat() { return lat; }
    public double lon;
    public double getLon() { return lon; }
}
