/*
 * Has the same three outcomes as the IM SDK's RequestCallback: success, failure code, or
 * exception.
 */
package com.example.myzhibo.nim;

public interface ResultCallback<T> {
    void onSuccess(T result);

    void onFailed(int code);

    void onException(Throwable exception);
}
