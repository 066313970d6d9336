// Stand-in for Netease transcoding's TextureMovieEncoder (a MediaCodec/GL encoder). startRecording
// creates the file it is given and reports started; frames sent to its handler are dropped.
// States: 1 recording, 2 idle.
package com.netease.transcoding.record.encoder;

import android.opengl.EGLContext;
import android.os.Handler;
import android.os.Looper;
import java.io.File;

public class TextureMovieEncoder {
    public interface EncoderCallback {
        void onStarted();
        void onPaused();
        void onResumed();
        void onStopped();
        void onReleased();
        void onError(String errMsg);
    }

    public static class EncodeRequest {
        public final File file;
        public final int width, height, frameRate, bitRate;
        public final EGLContext eglContext;
        public final long timestamp;

        public EncodeRequest(File file, int width, int height, int frameRate, int bitRate, EGLContext eglContext, long timestamp) {
            this.file = file; this.width = width; this.height = height; this.frameRate = frameRate;
            this.bitRate = bitRate; this.eglContext = eglContext; this.timestamp = timestamp;
        }
    }

    public EncoderCallback callback;
    public final Object readyFence = new Object();
    public boolean ready;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public float[] transformMatrix;
    private int state = 2;

    public boolean isState(int s) { return state == s; }

    /**
     * Only request.file is used here, and onStarted fires on the caller's thread before this
     * returns. The real encoder configures its MediaCodec from the size, rates and EGL context.
     */
    public void startRecording(EncodeRequest request) {
        try {
            request.file.createNewFile();
            state = 1;
            synchronized (readyFence) { ready = true; }
            if (callback != null) callback.onStarted();
        } catch (Exception e) {
            if (callback != null) callback.onError(String.valueOf(e.getMessage()));
        }
    }
}
