// Stand-in for the NIM UI kit's (product-customised) IUserInfoProvider: where the kit gets user info.
package com.netease.nim.uikit.wkyxz;

import com.netease.nim.uikit.cache.SimpleCallback;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;
import java.util.List;

public interface IUserInfoProvider {
    UserInfo getUserInfo(String account);
    List<UserInfo> getUserInfo(List<String> accounts);
    void getUserInfoAsync(String account, SimpleCallback callback);
    void getUserInfoAsync(List<String> accounts, SimpleCallback callback);
}
