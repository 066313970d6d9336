/*
 * Holds the order string that UserDetailPresenterImpl.buyGift passes to the view.
 */
package com.fm.hy960.bean;

public class OrderBean extends BaseBean {
    public String orderInfo;
    public String getOrderInfo() { return orderInfo; }
}
