/*
 * A column descriptor made of a long id, a name and a type string, each with a getter.
 */
package com.fm.hy960.bean.spot;

import com.fm.hy960.bean.BaseBean;

public class SpotColumnBean extends BaseBean {
    public long id;
    public long getId() { return id; }
    public String name;
    public String getName() { return name; }
    public String type;
    public String getType() { return type; }
}
