/*
 * Pairs a mark string with an int page number parsed from JSON; both keys match the field names,
 * so no @JSONField is needed.
 */
package com.fm.hy960.bean;

public class EbookMarkBean extends BaseBean {
    /**
     * mark : mark
     * page : 1
     */

    private String mark;
    private int page;

    public String getMark() {
        return mark;
    }

    public int getPage() {
        return page;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
