// Stand-in for NIM's SDKOptions: the settings handed to NIMClient.init (the app sets the storage folder).
package com.netease.nimlib.sdk;

public class SDKOptions {
    public String sdkStorageRootPath;
}
