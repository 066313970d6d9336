/*
 * Lists home tab kinds; getAllTypes returns a fresh array of all seven in declaration order.
 */
package com.fm.hy960.data.enums;

public enum HomeTabTypeEnum {
    article,
    program,
    live,
    guide,
    post,
    proCollection,
    wl;

    public static HomeTabTypeEnum[] getAllTypes() {
        return new HomeTabTypeEnum[]{article, program, live, guide, post, proCollection, wl};
    }
}
