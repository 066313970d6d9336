// Stand-in for NIM's InvocationFuture: the in-process call has already finished; setCallback
// reports its outcome at once (code 200 = success, else onFailed(code)).
package com.netease.nimlib.sdk;

public class InvocationFuture<T> {
    final int code;
    final T result;

    public InvocationFuture(int code, T result) { this.code = code; this.result = result; }

    /**
     * Calls back at once and never onException, unlike NIM, which answers later.
     */
    public void setCallback(RequestCallback<T> callback) {
        if (callback == null) return;
        if (code == 200) callback.onSuccess(result); else callback.onFailed(code);
    }
}
