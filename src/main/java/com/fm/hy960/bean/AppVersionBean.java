/*
 * Holds a version string and the address to download it from.
 */
package com.fm.hy960.bean;

public class AppVersionBean extends BaseBean {
    public String version;
    public String getVersion() { return version; }
    public String downloadUrl;
    public String getDownloadUrl() { return downloadUrl; }
}
