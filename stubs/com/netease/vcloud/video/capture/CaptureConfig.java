// Stand-in for Netease vcloud's CaptureConfig: a captured frame's size.
package com.netease.vcloud.video.capture;

public class CaptureConfig {
    public int width, height;
}
