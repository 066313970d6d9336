// Stand-in for Netease vcloud's camera capturer. The camera is a device this host lacks: starting
// reports started and a first frame, but no frames follow; dispose reports stopped and closed.
package com.netease.vcloud.video.capture;

import android.content.Context;
import android.graphics.SurfaceTexture;

public class CameraVideoCapturer {
    public interface CameraEventsHandler {
        void onCameraOpening(int cameraIndex);
        void onCameraError(String errorDescription);
        void onCameraClosed();
        void onCameraFreezed(String errorDescription);
        void onFirstFrameAvailable();
    }

    public interface CameraSwitchHandler {
        void onCameraSwitchDone(boolean isFrontCamera);
        void onCameraSwitchError(String errorDescription);
    }

    private final boolean front;
    private final CameraEventsHandler events;
    private CapturerObserver observer;
    private SurfaceTexture texture;

    CameraVideoCapturer(boolean front, CameraEventsHandler events) { this.front = front; this.events = events; }

    public void initialize(Context context, CapturerObserver observer, Object textureHelper) { this.observer = observer; }

    public SurfaceTexture getCameraTexture() {
        if (texture == null) texture = new SurfaceTexture(0);
        return texture;
    }

    /**
     * Width, height and fps are ignored here. A real capturer opens the camera in that format and
     * keeps sending frames to the observer.
     */
    public void startCapture(int width, int height, int fps) {
        events.onCameraOpening(front ? 1 : 0);
        observer.onCapturerStarted(true);
        events.onFirstFrameAvailable();
    }

    public void changeCaptureFormat(int width, int height, int fps) { observer.onOutputFormatRequest(width, height, fps); }

    public void dispose() {
        observer.onCapturerStopped();
        events.onCameraClosed();
        if (texture != null) texture.release();
    }
}
