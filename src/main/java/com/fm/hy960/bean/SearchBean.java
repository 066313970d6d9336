/*
 * Wraps one search word in a bean whose equality and hash depend on that word alone, so lists and
 * sets of these beans treat repeated words as the same entry.
 */
package com.fm.hy960.bean;

/** A search-history word; two are equal when their words are. */
public class SearchBean extends BaseBean {
    public String searchName;
    public SearchBean() {}
    public SearchBean(String searchName) { this.searchName = searchName; }
    public String getSearchName() { return searchName; }
    public void setSearchName(String searchName) { this.searchName = searchName; }

    @Override
    public boolean equals(Object o) {
        // Objects.equals treats two null words as equal. Because the test uses instanceof, an
        // instance of a subclass can equal a plain SearchBean.
        return o instanceof SearchBean && java.util.Objects.equals(searchName, ((SearchBean) o).searchName);
    }

    /**
     * Kept consistent with equals: equal words give equal hashes, and a null word hashes to 0.
     */
    @Override
    public int hashCode() { return java.util.Objects.hashCode(searchName); }
}
