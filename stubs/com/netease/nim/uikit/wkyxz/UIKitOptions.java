// Stand-in for the NIM UI kit's (product-customised) UIKitOptions: the kit's cache folder.
package com.netease.nim.uikit.wkyxz;

public class UIKitOptions {
    public String appCacheDir;
}
