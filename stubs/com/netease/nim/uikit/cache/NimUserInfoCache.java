// Stand-in for the NIM UI kit's NimUserInfoCache: a user's name from the UI kit's provider (else the account).
package com.netease.nim.uikit.cache;

import com.netease.nim.uikit.NimUIKit;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

public class NimUserInfoCache {
    private static final NimUserInfoCache INSTANCE = new NimUserInfoCache();

    public static NimUserInfoCache getInstance() { return INSTANCE; }

    public String getUserName(String account) {
        UserInfo u = NimUIKit.getUserInfoProvider().getUserInfo(account);
        return u == null || u.getName() == null || u.getName().isEmpty() ? account : u.getName();
    }
}
