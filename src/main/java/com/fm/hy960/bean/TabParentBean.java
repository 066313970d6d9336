package com.fm.hy960.bean;

import java.util.List;

public class TabParentBean extends BaseBean {
    public String name;
    public String getName() { return name; }
    public List<TabChildBean> child;
    public List<TabChildBean> getChild() { return child; }
}
