/*
 * A tab entry with a numeric id, a parent id, a name, a type string and a show-type integer.
 * TabChildBean extends it, and unset numbers stay 0.
 */
package com.fm.hy960.bean;

public class TabBean extends BaseBean {
    public long id;
    public long getId() { return id; }
    public String name;
    public String getName() { return name; }
    public String type;
    public String getType() { return type; }
    public long parentId;
    public long getParentId() { return parentId; }
    public int showType;
    public int getShowType() { return showType; }
}
