// Stand-in for the NIM UI kit's SimpleCallback: success flag, result and code.
package com.netease.nim.uikit.cache;

public interface SimpleCallback<T> {
    void onResult(boolean success, T result, int code);
}
