/*
 * Owns the camera capture pipeline. The constructor creates a capturer and an observer with two
 * frame paths. The byte-buffer path acts only when a VideoCallback is set: it posts each frame to
 * a dedicated handler thread, where the callback returns a texture id, and blocks the capture
 * thread until that work signals. The texture path runs frames through a lazily created
 * VideoEffect on the capture thread. Both paths latch the camera SurfaceTexture, let the decimator
 * drop frames above the target rate, then draw to renderView and pass the result to frameListener.
 * release must be the last call.
 */
package com.netease.transcoding.record;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;

import com.netease.transcoding.util.GlTextureHelper;
import com.netease.transcoding.util.LogUtil;
import com.netease.vcloud.video.capture.CameraVideoCapturer;
import com.netease.vcloud.video.capture.CaptureConfig;
import com.netease.vcloud.video.capture.CapturerObserver;
import com.netease.vcloud.video.capture.VideoCapturerFactory;
import com.netease.vcloud.video.capture.VideoDecimator;
import com.netease.vcloud.video.effect.VideoEffect;
import com.netease.vcloud.video.effect.VideoEffectFactory;
import com.netease.vcloud.video.render.NeteaseView;

final class VideoManager {
    private final String tag;
    public CameraVideoCapturer capturer;
    public RecordCallback callback;
    public VideoCallback videoCallback;
    //特效处理
    public VideoEffect effect;

    public FrameListener frameListener;
    public Context context;

    private boolean frontCamera;
    private int frameRate;
    public int width;
    public int height;
    public int beautyLevel; // 美颜程度
    public float filterLevel; // 滤镜程度
    public VideoEffect.FilterType filterType = VideoEffect.FilterType.none; // 滤镜类型
    /**
     * Shared by both frame paths and overwritten on each frame.
     */
    public float[] transformMatrix = new float[16];
    /**
     * Volatile because the camera switch callback writes it while the capture thread decrements
     * it. It starts at 2, so the first two filtered texture frames are discarded.
     */
    public volatile int skipFrames = 2;

    public NeteaseView renderView;
    private Handler handler;

    private BackgroundThread backgroundThread;
    public VideoDecimator decimator;
    //渲染GL
    public GlTextureHelper textureHelper;

    /**
     * Couples the capture thread to the handler thread. The post is made while holding the lock,
     * and the runnable must acquire it to notify, so the notify cannot occur before wait has
     * released it.
     */
    public final Object lock = new Object();

    public VideoManager(final Context context, final boolean frontCamera, VideoCallback videoCallback) {
        tag = "VideoManager";
        com.netease.vcloud.video.AbstractLog.init(LogUtil.instance());
        this.frontCamera = frontCamera;
        this.context = context;
        this.decimator = new VideoDecimator();
        this.videoCallback = videoCallback;

        if (this.videoCallback != null) {
            // This thread is created only with a VideoCallback; otherwise postOnHandler returns
            // false.
            HandlerThread handlerThread = new HandlerThread("OtherEffectThread");
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper());
        }

        // The last argument is true exactly when no VideoCallback was given.
        capturer = (CameraVideoCapturer) VideoCapturerFactory.createCameraCapturer(this.frontCamera,
                new CameraVideoCapturer.CameraEventsHandler() {
                    @Override
                    public void onCameraOpening(int cameraIndex) {
                    }

                    @Override
                    public void onCameraError(String errorDescription) {
                        // Forwarded to MediaRecordImpl, which reports it as message 2.
                        if (callback != null) {
                            callback.onError(errorDescription);
                        }
                    }

                    @Override
                    public void onCameraClosed() {
                    }

                    @Override
                    public void onCameraFreezed(String errorDescription) {
                    }

                    @Override
                    public void onFirstFrameAvailable() {
                        LogUtil.instance().i("VideoManager", "VideoCapturer onFirstFrameAvailable");
                        if (callback != null) {
                            // The first captured frame marks recording as started (message 4).
                            callback.onStarted();
                        }
                    }
                }, this.videoCallback == null);
        capturer.initialize(context, new CapturerObserver() {
            @Override
            public void onCapturerStarted(boolean success) {
                LogUtil.instance().i("VideoManager", "VideoCapturer onCapturerStarted : " + success);
            }

            @Override
            public void onCapturerStopped() {
                LogUtil.instance().i("VideoManager", "VideoCapturer onCapturerStopped : ");
            }

            @Override
            public void onOutputFormatRequest(int width, int height, int framerate) {
            }

            @Override
            public void onByteBufferFrameCaptured(final int fourCC, final byte[] data, final CaptureConfig captureConfig,
                                                  final int rotation, int scale, boolean ignoreTimestamp, long timestamp) {
                if (VideoManager.this.videoCallback != null) {
                    synchronized (lock) {
                        postOnHandler(new Runnable() {
                            @Override
                            public void run() {
                                int w = captureConfig.width, h = captureConfig.height;
                                // Created lazily on the handler thread and made current there, so
                                // every later runnable on that single thread runs with its GL
                                // context.
                                if (textureHelper == null) {
                                    textureHelper = GlTextureHelper.create();
                                    textureHelper.init(w, h);
                                    textureHelper.makeCurrent();
                                }
                                SurfaceTexture cameraTexture = capturer.getCameraTexture();
                                // Update failures are ignored, and the previous transform matrix
                                // is then reused.
                                try {
                                    cameraTexture.updateTexImage();
                                    cameraTexture.getTransformMatrix(transformMatrix);
                                } catch (Exception e) {
                                    // 忽略更新纹理失败
                                }
                                // Every frame counts toward the rate before the drop decision.
                                // Dropped frames still notify, so the capture thread never stays
                                // blocked on them.
                                decimator.updateIncomingFrame();
                                if (decimator.dropFrame()) {
                                    synchronized (lock) {
                                        lock.notify();
                                        return;
                                    }
                                }
                                // The callback receives the raw bytes and frame dimensions and
                                // returns the texture to draw.
                                int outputId = VideoManager.this.videoCallback.onVideoCapture(data, captureConfig.width, captureConfig.height, rotation);
                                if (renderView != null) {
                                    renderView.draw(outputId, transformMatrix, w, h);
                                }
                                if (frameListener != null) {
                                    frameListener.onFrameAvailable(outputId, cameraTexture);
                                }
                                synchronized (lock) {
                                    lock.notify();
                                }
                            }
                        });

                        try {
                            lock.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onTextureFrameCaptured(final int textureId, final SurfaceTexture surfaceTexture,
                                               int frameWidth, int frameHeight, int rotation, int scale,
                                               boolean ignoreTimestamp, long timestamp) {
                Context appContext = context;

                // Created on the first texture frame, after which the cached filter level, beauty
                // level and filter type are applied.
                if (effect == null) {
                    effect = VideoEffectFactory.getVCloudEffect();
                    effect.init(appContext, true, false);
                    setFilterLevel(filterLevel);
                    setBeautyLevel(beautyLevel);
                    setFilterType(filterType);
                    LogUtil.instance().i("VideoManager", "initEffect useFilter: " + true);
                }
                decimator.updateIncomingFrame();
                // The texture is latched and its matrix read before the drop decision, so dropped
                // frames are consumed too.
                surfaceTexture.updateTexImage();
                surfaceTexture.getTransformMatrix(transformMatrix);
                if (decimator.dropFrame()) {
                    return;
                }
                // Filtering uses the width and height from setCaptureSize, not the frame's own
                // size.
                int outputId = effect.filterTexture(textureId, width, height);
                // After a camera switch sets 2, the next two filtered frames are discarded and the
                // third is shown.
                if (skipFrames > 0) {
                    skipFrames--;
                } else {
                    if (renderView != null) {
                        renderView.draw(outputId, transformMatrix, width, height);
                    }
                    if (frameListener != null) {
                        frameListener.onFrameAvailable(outputId, surfaceTexture);
                    }
                }


            }

        }, null);
        LogUtil.instance().i("VideoManager", "init VideoManager  frontCamera: " + this.frontCamera);
    }

    /**
     * The capturer is disposed first so no new frames arrive, then the effect is uninitialized and
     * the background thread is joined for up to 3 s. Listeners are dropped, the GL helper is
     * released, and finally the handler thread's looper quits.
     */
    public void release() {
        LogUtil.instance().i("VideoManager", "VideoManager release");
        if (capturer != null) {
            capturer.dispose();
            capturer = null;
        }
        if (effect != null) {
            LogUtil.instance().i("VideoManager", "mEffect.unInit()");
            effect.unInit();
            effect = null;
        }
        if (backgroundThread != null) {
            try {
                backgroundThread.running = false;
                backgroundThread.join(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
                LogUtil.instance().e("VideoManager", "stopBackgroundThread failed after 3s ", e);
            }
            backgroundThread = null;
            LogUtil.instance().i("VideoManager", "stopBackgroundThread");
        }
        videoCallback = null;
        renderView = null;
        decimator = null;
        callback = null;
        frameListener = null;

        if (textureHelper != null) {
            textureHelper.release();
            textureHelper = null;
        }
        if (handler != null) {
            handler.getLooper().quit();
            handler = null;
        }
    }

    /**
     * 设置滤镜强度
     */
    public synchronized void setFilterLevel(float filterLevel) {
        this.filterLevel = filterLevel;
        if (effect != null) {
            effect.setFilterLevel(this.filterLevel);
        }
    }

    /**
     * 美颜
     */
    public synchronized void setBeautyLevel(int beautyLevel) {
        this.beautyLevel = beautyLevel;
        if (effect != null) {
            effect.setBeautyLevel(this.beautyLevel);
        }
    }

    /**
     * 设置采集分辨率
     */
    public void setCaptureSize(int width, int height, int frameRate) {
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
        this.decimator.setTargetFrameRate(frameRate);
        if (this.renderView != null) {
            this.renderView.init(this.width, this.height);
        }
    }

    /**
     * 切换滤镜类型
     */
    public synchronized void setFilterType(VideoEffect.FilterType type) {
        // A null type keeps the cached type but is still passed to the effect.
        if (type != null) {
            this.filterType = type;
        }
        if (effect != null) {
            effect.setFilterType(type);
        }
    }

    /**
     * Posts for immediate execution, tagged with this manager as the token, and returns false when
     * there is no handler.
     */
    public boolean postOnHandler(Runnable r) {
        return handler != null && handler.postAtTime(r, this, SystemClock.uptimeMillis() + 0);
    }

    /**
     * Sleeps intervalMs in a loop until running is cleared; release clears it and joins.
     */
    public final class BackgroundThread extends Thread {
        public boolean running;
        private int intervalMs;

        @Override
        public void run() {
            while (running) {
                SystemClock.sleep(intervalMs);
            }
        }
    }
}
