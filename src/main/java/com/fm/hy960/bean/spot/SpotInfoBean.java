/*
 * Extends BaseSpotInfoBean with a user and a list of SpotColumnBean columns. It redeclares
 * description and overrides its getter and setter, so the parsed description lives in this class.
 * The base class's own description field is not written by that setter.
 */
package com.fm.hy960.bean.spot;

import com.fm.hy960.bean.BaseUserInfoBean;

import java.util.List;

public class SpotInfoBean extends BaseSpotInfoBean {
   private String description;
    private BaseUserInfoBean user;

    private List<SpotColumnBean> columns;


    public List<SpotColumnBean> getColumns() {
        return columns;
    }

    @Override
    public String getDescription() {
        return description;
    }

    public BaseUserInfoBean getUser() {
        return user;
    }

    public void setColumns(List<SpotColumnBean> columns) {
        this.columns = columns;
    }

    @Override
    public void setDescription(String description) {
        this.description = description;
    }

    public void setUser(BaseUserInfoBean user) {
        this.user = user;
    }
}
