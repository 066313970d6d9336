/*
 * Holds an image path with width w and height h. There are no annotations, so the keys match the
 * field names, and unset sizes read 0.
 */
package com.fm.hy960.bean;

public class BaseImageBean extends BaseBean {

    private String image;
    private int w;
    private int h;

    public String getImage() {
        return image;
    }

    public int getW() {
        return w;
    }

    public int getH() {
        return h;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setW(int w) {
        this.w = w;
    }

    public void setH(int h) {
        this.h = h;
    }
}
