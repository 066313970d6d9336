/*
 * Lists spot list kinds; getAllTypes returns a fresh array of all four.
 */
package com.fm.hy960.data.enums;

public enum SpotListType {
    LOCAL,
    HOT,
    REC_S,
    REC_B;

    public static SpotListType[] getAllTypes() {
        return new SpotListType[]{LOCAL, HOT, REC_S, REC_B};
    }
}
