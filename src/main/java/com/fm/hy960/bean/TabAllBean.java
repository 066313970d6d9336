/*
 * Groups TabParentBean lists under three fields. Each getter returns the same list object it
 * holds, so a caller's changes to a list show through the bean.
 */
package com.fm.hy960.bean;

import java.util.ArrayList;
import java.util.List;

public class TabAllBean extends BaseBean {
    public ArrayList<TabParentBean> article;
    public ArrayList<TabParentBean> getArticle() { return article; }
    public ArrayList<TabParentBean> live;
    public ArrayList<TabParentBean> getLive() { return live; }
    public ArrayList<TabParentBean> program;
    public ArrayList<TabParentBean> getProgram() { return program; }
}
