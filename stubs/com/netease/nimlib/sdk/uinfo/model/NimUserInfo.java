// Stand-in for NIM's NimUserInfo: the user info UserService keeps.
package com.netease.nimlib.sdk.uinfo.model;

public class NimUserInfo implements UserInfo {
    private final String account;
    public String name, avatar;

    public NimUserInfo(String account, String name, String avatar) { this.account = account; this.name = name; this.avatar = avatar; }

    public String getAccount() { return account; }

    public String getName() { return name; }

    public String getAvatar() { return avatar; }
}
