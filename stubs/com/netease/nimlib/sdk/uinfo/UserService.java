// Stand-in for NIM's UserService: the users this process has seen (signed in or entered a room).
package com.netease.nimlib.sdk.uinfo;

import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import java.util.HashMap;
import java.util.Map;

public class UserService {
    private final Map<String, NimUserInfo> users = new HashMap<>();

    public NimUserInfo getUserInfo(String account) {
        return account == null ? null : users.get(account);
    }

    /** Records what is known of a user (name/avatar may be null). */
    public void put(String account, String name, String avatar) {
        NimUserInfo u = users.get(account);
        if (u == null) users.put(account, new NimUserInfo(account, name, avatar));
        else { if (name != null) u.name = name; if (avatar != null) u.avatar = avatar; }
    }
}
