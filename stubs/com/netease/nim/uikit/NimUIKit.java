// Stand-in for the NIM UI kit's NimUIKit: its options, the current account and user info (from UserService).
package com.netease.nim.uikit;

import android.content.Context;
import com.netease.nim.uikit.cache.SimpleCallback;
import com.netease.nim.uikit.wkyxz.IUserInfoProvider;
import com.netease.nim.uikit.wkyxz.UIKitOptions;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;
import java.util.ArrayList;
import java.util.List;

public class NimUIKit {
    private static Context context;
    private static UIKitOptions options = new UIKitOptions();
    private static String account;
    private static final IUserInfoProvider provider = new IUserInfoProvider() {
        @Override public UserInfo getUserInfo(String a) { return NIMClient.getService(UserService.class).getUserInfo(a); }

        @Override public List<UserInfo> getUserInfo(List<String> as) {
            List<UserInfo> l = new ArrayList<>();
            for (String a : as) { UserInfo u = getUserInfo(a); if (u != null) l.add(u); }
            return l;
        }

        @SuppressWarnings("unchecked")
        @Override public void getUserInfoAsync(String a, SimpleCallback cb) { UserInfo u = getUserInfo(a); cb.onResult(u != null, u, u != null ? 200 : 404); }

        @SuppressWarnings("unchecked")
        @Override public void getUserInfoAsync(List<String> as, SimpleCallback cb) { cb.onResult(true, getUserInfo(as), 200); }
    };

    public static void init(Context c, UIKitOptions o) { context = c; if (o != null) options = o; }

    public static Context getContext() { return context; }

    public static UIKitOptions getOptions() { return options; }

    public static void setAccount(String a) { account = a; }

    public static String getAccount() { return account; }

    public static IUserInfoProvider getUserInfoProvider() { return provider; }
}
