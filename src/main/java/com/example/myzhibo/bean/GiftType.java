/*
 * Values map by declaration order, so 0 is ROSE and 3 ICECREAM; any other value throws
 * ArrayIndexOutOfBoundsException.
 */
package com.example.myzhibo.bean;

/** The room's built-in gifts, by value. */
public enum GiftType {
    ROSE, CHOCOLATE, BEAR, ICECREAM;

    public static GiftType typeOfValue(int value) {
        return values()[value];
    }
}
