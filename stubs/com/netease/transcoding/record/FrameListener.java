// Stand-in for the Netease transcoding SDK's FrameListener: a processed camera frame.
package com.netease.transcoding.record;

import android.graphics.SurfaceTexture;

interface FrameListener {
    void onFrameAvailable(int textureId, SurfaceTexture surfaceTexture);
}
