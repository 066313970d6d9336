/*
 * Holds a gift name, image, count, account string and price. It has no JSON annotations, so a
 * serializer sees the property names as written, with giftname and useraccount all lowercase.
 */
package com.fm.hy960.bean;

public class GiftCacheBean extends BaseBean {
    private String giftname;
    private int count;
    private String useraccount;
    private String giftImage;

    public int getCount() {
        return count;
    }

    public String getGiftImage() {
        return giftImage;
    }

    public String getGiftname() {
        return giftname;
    }

    public double getPrice() {
        return price;
    }

    public String getUseraccount() {
        return useraccount;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setGiftImage(String giftImage) {
        this.giftImage = giftImage;
    }

    public void setGiftname(String giftname) {
        this.giftname = giftname;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setUseraccount(String useraccount) {
        this.useraccount = useraccount;
    }

    /**
     * price is declared below the accessors, but it is an ordinary field, and its position does
     * not affect getPrice or setPrice.
     */
    private double price;


}
