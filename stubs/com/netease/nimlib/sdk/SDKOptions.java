// Stand-in for NIM's SDKOptions: the settings handed to NIMClient.init.
package com.netease.nimlib.sdk;

public class SDKOptions {
    public String appKey, sdkStorageRootPath;
    public StatusBarNotificationConfig statusBarNotificationConfig;
}
