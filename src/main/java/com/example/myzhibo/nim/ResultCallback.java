package com.example.myzhibo.nim;

/**
 * Callback of the live room's IM calls.
 */
public interface ResultCallback<T> {
    void onSuccess(T result);

    void onFailed(int code);

    void onException(Throwable exception);
}
