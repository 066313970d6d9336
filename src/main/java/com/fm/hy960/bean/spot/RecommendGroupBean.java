/*
 * A titled, typed group with a numeric id and a list of BaseSpotInfoBean entries. The getter hands
 * back the held list itself.
 */
package com.fm.hy960.bean.spot;

import com.fm.hy960.bean.BaseBean;
import java.util.List;

public class RecommendGroupBean extends BaseBean {
    public long id;
    public long getId() { return id; }
    public String title;
    public String getTitle() { return title; }
    public String type;
    public String getType() { return type; }
    public List<BaseSpotInfoBean> spot;
    public List<BaseSpotInfoBean> getSpot() { return spot; }
}
