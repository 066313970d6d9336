/*
 * Wraps a single IndexAdBean; the no-argument constructor leaves ad null until setAd is called.
 */
package com.fm.hy960.bean;

public class IndexAdImageBean extends BaseBean{

    private IndexAdBean ad;

    public IndexAdImageBean(){
    }

    public IndexAdImageBean(IndexAdBean ad){
        this.ad = ad;
    }

    public IndexAdBean getAd() {
        return ad;
    }

    public void setAd(IndexAdBean ad) {
        this.ad = ad;
    }
}
