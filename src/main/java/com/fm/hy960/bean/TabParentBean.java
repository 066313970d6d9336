/*
 * A named group that holds its child TabBean entries. TabAllBean keeps lists of these groups.
 */
package com.fm.hy960.bean;

import java.util.ArrayList;

public class TabParentBean extends BaseBean {
    public String name;
    public String getName() { return name; }
    public ArrayList<TabBean> child;
    public ArrayList<TabBean> getChild() { return child; }
}
