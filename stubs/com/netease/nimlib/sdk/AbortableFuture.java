// Stand-in for NIM's AbortableFuture (an InvocationFuture that can be aborted; here it is done already).
package com.netease.nimlib.sdk;

public class AbortableFuture<T> extends InvocationFuture<T> {
    public AbortableFuture(int code, T result) { super(code, result); }

    public boolean abort() { return false; }
}
