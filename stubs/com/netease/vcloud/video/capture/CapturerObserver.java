// Stand-in for Netease vcloud's CapturerObserver: the camera's events and frames.
package com.netease.vcloud.video.capture;

import android.graphics.SurfaceTexture;

public interface CapturerObserver {
    void onCapturerStarted(boolean success);
    void onCapturerStopped();
    void onOutputFormatRequest(int width, int height, int framerate);
    void onByteBufferFrameCaptured(int fourCC, byte[] data, CaptureConfig config, int rotation, int scale, boolean ignoreTimestamp, long timestamp);
    void onTextureFrameCaptured(int textureId, SurfaceTexture surfaceTexture, int frameWidth, int frameHeight, int rotation, int scale, boolean ignoreTimestamp, long timestamp);
}
