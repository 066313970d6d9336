// Stand-in for the NIM UI kit's StorageType: the kit's folders.
package com.netease.nim.uikit.common.util.storage;

public enum StorageType {
    TYPE_LOG("log/");

    public final String dir;

    StorageType(String dir) { this.dir = dir; }
}
