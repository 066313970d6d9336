/*
 * Holds two lists read from a response, works under proCollection and live entries, each with a
 * getter.
 */
package com.fm.hy960.bean;

import java.util.List;

public class UserProgramBean extends BaseBean {
    public List<WorkBean> proCollection;
    public List<WorkBean> getProCollection() { return proCollection; }
    public List<LiveBean> live;
    public List<LiveBean> getLive() { return live; }
}
