// Stand-in for NIM's AbortableFuture (a login's future; here it is done already).
package com.netease.nimlib.sdk;

public class AbortableFuture<T> extends InvocationFuture<T> {
    public AbortableFuture(int code, T result) { super(code, result); }
}
