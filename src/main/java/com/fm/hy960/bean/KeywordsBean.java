/*
 * Wraps a single keywords string, read through getKeywords.
 */
package com.fm.hy960.bean;

public class KeywordsBean extends BaseBean {
    public String keywords;
    public String getKeywords() { return keywords; }
}
