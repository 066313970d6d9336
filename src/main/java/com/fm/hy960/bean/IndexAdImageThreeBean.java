/*
 * Wraps a single IndexAdBean in its own type; without the constructor argument, ad stays null
 * until setAd is called.
 */
package com.fm.hy960.bean;

public class IndexAdImageThreeBean extends BaseBean{

    private IndexAdBean ad;

    public IndexAdImageThreeBean(){
    }

    public IndexAdImageThreeBean(IndexAdBean ad){
        this.ad = ad;
    }

    public IndexAdBean getAd() {
        return ad;
    }

    public void setAd(IndexAdBean ad) {
        this.ad = ad;
    }
}
