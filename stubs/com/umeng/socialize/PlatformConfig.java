// Stand-in for Umeng's PlatformConfig: keeps the WeChat app id it is given.
package com.umeng.socialize;

public class PlatformConfig {
    public static String weixinId;

    /**
     * The secret is dropped here, while Umeng keeps both the id and the secret for WeChat sign-in
     * and sharing.
     */
    public static void setWeixin(String id, String secret) { weixinId = id; }
}
