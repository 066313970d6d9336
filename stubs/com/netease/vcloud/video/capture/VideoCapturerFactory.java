// Stand-in for Netease vcloud's VideoCapturerFactory.
package com.netease.vcloud.video.capture;

public class VideoCapturerFactory {
    public static CameraVideoCapturer createCameraCapturer(boolean front, CameraVideoCapturer.CameraEventsHandler events, boolean useTexture) {
        return new CameraVideoCapturer(front, events);
    }
}
