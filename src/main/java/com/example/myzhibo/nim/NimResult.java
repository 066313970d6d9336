/*
 * Bundles the same three values ChatRoomMemberCache.Result hands to onResult; result and exception
 * may be null.
 */
package com.example.myzhibo.nim;

/** One IM call's outcome: a result or a failure code. */
public class NimResult<T> {
    public int code;
    public T result;
    public Throwable exception;

    public NimResult(int code, T result, Throwable exception) {
        this.code = code;
        this.result = result;
        this.exception = exception;
    }
}
