/*
 * A gift that can be bought; buyGift sends its id to create an order, and price stays a string.
 */
package com.fm.hy960.bean;

public class GiftBean extends BaseBean {
    public int id;
    public int getId() { return id; }
    public String name;
    public String getName() { return name; }
    public String price;
    public String getPrice() { return price; }
    public BaseImageBean image;
    public BaseImageBean getImage() { return image; }
}
