// Stand-in for NIM's AuthService: sign-in simply succeeds (no IM cloud here) and sets the current account.
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.AbortableFuture;

public class AuthService {
    private LoginInfo current;

    /**
     * Always code 200 with the token unchecked, unlike NIM's server login.
     */
    public AbortableFuture<LoginInfo> login(LoginInfo info) {
        current = info;
        return new AbortableFuture<>(200, info);
    }

    public void logout() { current = null; }

    /** The signed-in account, or null. */
    public String account() { return current == null ? null : current.getAccount(); }
}
