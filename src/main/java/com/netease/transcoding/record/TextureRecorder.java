/*
 * Feeds frames from VideoManager's frame listener into a TextureMovieEncoder writing to
 * outputPath. When the encoder is in state 2, a frame starts it with the current EGL context and
 * that frame's timestamp. In state 1, each frame posts message 3 with the texture id once the
 * encoder is ready, then message 2 with the timestamp and transform matrix. The owner fills in the
 * public encoder and size fields, and the constructor creates the output path's directories.
 */
package com.netease.transcoding.record;

import android.graphics.SurfaceTexture;
import android.opengl.EGL14;

import com.netease.transcoding.record.encoder.TextureMovieEncoder;
import com.netease.transcoding.util.LogUtil;

import java.io.File;

final class TextureRecorder implements FrameListener {
    private final String TAG = "RecordImpl";
    public TextureMovieEncoder encoder;
    public int videoWidth;
    public int videoHeight;
    public int bitRate;
    public int frameRate;
    private String outputPath;
    private TextureMovieEncoder.EncoderCallback encoderListener;

    public TextureRecorder(String saveFile) {
        outputPath = saveFile;
        createDirs(null, outputPath);
    }

    /**
     * 根据路径递归创建目录
     */
    private boolean createDirs(File file, String path) {
        int index = path.indexOf("/");
        if (index == -1) {
            return false;
        } else if (index == 0) {
            path = path.substring(index + 1, path.length());
            index = path.indexOf("/");
        }
        String dirName = path.substring(0, index);
        File newFile;
        if (file == null) {
            newFile = new File(dirName);
        } else {
            newFile = new File(file.getPath() + "/" + dirName);
        }
        if (newFile.exists() || newFile.mkdir()) {
            if (index < path.length() - 1) {
                createDirs(newFile, path.substring(index + 1, path.length()));
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onFrameAvailable(int textureId, SurfaceTexture surfaceTexture) {
        if (encoder != null) {
            if (encoder.isState(2)) {
                encoder.startRecording(new TextureMovieEncoder.EncodeRequest(
                        new File(outputPath),
                        videoWidth,
                        videoHeight,
                        frameRate,
                        bitRate,
                        EGL14.eglGetCurrentContext(), surfaceTexture.getTimestamp()));
                // A listener set through setEncoderListener reaches the encoder only here, when
                // recording starts.
                encoder.callback = encoderListener;
            }
            if (encoder.isState(1)) {
                boolean ready;
                // ready is shared with the encoder thread and is read only under readyFence.
                synchronized (encoder.readyFence) {
                    ready = encoder.ready;
                }
                if (ready) {
                    encoder.handler.sendMessage(encoder.handler.obtainMessage(3, textureId, 0, null));
                }
                synchronized (encoder.readyFence) {
                    // Rechecked after message 3, so message 2 is sent only if the encoder is still
                    // ready.
                    if (!encoder.ready) {
                        return;
                    }
                }
                if (encoder.transformMatrix == null) {
                    encoder.transformMatrix = new float[16];
                }
                surfaceTexture.getTransformMatrix(encoder.transformMatrix);
                long timestamp = surfaceTexture.getTimestamp();
                // A zero timestamp means the texture has no real frame yet, so the frame is
                // skipped.
                if (timestamp == 0L) {
                    LogUtil.instance().w("TextureMovieEncoder", "HEY: got SurfaceTexture with timestamp of zero");
                    return;
                }
                // Message arguments are ints, so the 64-bit nanosecond timestamp is split into its
                // high and low 32 bits.
                encoder.handler.sendMessage(encoder.handler.obtainMessage(2, (int) (timestamp >> 32), (int) timestamp,
                        encoder.transformMatrix));
            }
        }
    }

    public void setEncoderListener(TextureMovieEncoder.EncoderCallback encoderListener) {
        this.encoderListener = encoderListener;
        // Clearing also detaches the running encoder's callback immediately.
        if (encoderListener == null && encoder != null) {
            this.encoder.callback = null;
        }
    }

}
