/*
 * Wraps a single IndexAdBean; when built with no argument, ad stays null until setAd is called.
 */
package com.fm.hy960.bean;

public class IndexAdNewsBean extends BaseBean {

    private IndexAdBean ad;

    public IndexAdNewsBean(){
    }

    public IndexAdNewsBean(IndexAdBean ad){
        this.ad = ad;
    }

    public IndexAdBean getAd() {
        return ad;
    }

    public void setAd(IndexAdBean ad) {
        this.ad = ad;
    }
}
