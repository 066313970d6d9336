// Stand-in for the NIM UI kit's TAdapterDelegate (the app passes one through; nothing is called on it).
package com.netease.nim.uikit.common.adapter;

public interface TAdapterDelegate {
}
