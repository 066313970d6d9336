/*
 * Relays camera switch results from the capturer to a VideoManager. On success it notifies the
 * manager's RecordCallback and resets skipFrames to 2, so the texture path withholds the next two
 * filtered frames from display and recording. Failures are only logged.
 */
package com.netease.transcoding.record;

import com.netease.transcoding.util.LogUtil;
import com.netease.vcloud.video.capture.CameraVideoCapturer;

final class CameraSwitchListener implements CameraVideoCapturer.CameraSwitchHandler {
    public final VideoManager manager;

    public CameraSwitchListener(VideoManager manager) {
        this.manager = manager;
    }

    @Override
    public void onCameraSwitchDone(boolean isFrontCamera) {
        if (manager.callback != null) {
            manager.callback.onCameraSwitched(isFrontCamera);
        }
        manager.skipFrames = 2;
        LogUtil.instance().i("VideoManager", "switchCamera done"
                + " isFrontCamera: " + isFrontCamera);
    }

    @Override
    public void onCameraSwitchError(String errorDescription) {
        LogUtil.instance().i("VideoManager", "switchCamera error: " + errorDescription);
    }
}
