// Stand-in for NIM's LoginInfo: IM account and token.
package com.netease.nimlib.sdk.auth;

import java.io.Serializable;

public class LoginInfo implements Serializable {
    private final String account, token;

    public LoginInfo(String account, String token) { this.account = account; this.token = token; }

    public String getAccount() { return account; }

    public String getToken() { return token; }
}
