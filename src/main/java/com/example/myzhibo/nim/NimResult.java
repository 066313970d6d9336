package com.example.myzhibo.nim;

/**
 * Outcome of an IM call: code (200 = success), its result, or the exception it threw.
 */
public class NimResult<T> {
    public final int code;
    public final T result;
    public final Throwable exception;

    public NimResult(int code, T result, Throwable exception) {
        this.code = code;
        this.result = result;
        this.exception = exception;
    }
}
