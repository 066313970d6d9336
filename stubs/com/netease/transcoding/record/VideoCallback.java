// Stand-in for the Netease transcoding SDK's VideoCallback: the app's own frame processing (returns the texture to show).
package com.netease.transcoding.record;

public interface VideoCallback {
    int onVideoCapture(byte[] data, int width, int height, int rotation);
}
