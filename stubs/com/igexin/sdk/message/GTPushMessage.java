// Stand-in for Getui's base push message: the app id, package and client id of a delivery.
package com.igexin.sdk.message;

public class GTPushMessage {
    public String appid = "", pkgName = "", clientId;

    public String getAppid() { return appid; }
    public String getPkgName() { return pkgName; }
    public String getClientId() { return clientId; }
}
