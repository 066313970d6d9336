/*
 * Holds one record as public string fields plus a BaseUserInfoBean, each with a getter that
 * returns the field as is. Both price fields are strings, so any arithmetic on them needs parsing
 * first.
 */
package com.fm.hy960.bean;

public class RecordBean extends BaseBean {
    public String order_origin;
    public String getOrder_origin() { return order_origin; }
    public String order_origin_name;
    public String getOrder_origin_name() { return order_origin_name; }
    public String pay_time;
    public String getPay_time() { return pay_time; }
    public String price;
    public String getPrice() { return price; }
    public String v_price;
    public String getV_price() { return v_price; }
    public BaseUserInfoBean user;
    public BaseUserInfoBean getUser() { return user; }
}
