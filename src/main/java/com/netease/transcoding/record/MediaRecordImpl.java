/*
 * Coordinates a recording session by holding the VideoManager that captures and renders camera
 * frames, the TextureRecorder that encodes them, and an optional AudioPlayer2. Events from the
 * camera and the encoder arrive through RecordCallback and EncoderCallback. They are turned into
 * numbered messages and posted to a Handler bound to the looper of the constructing thread, where
 * the app's MessageHandler receives them. startPreview must run before updateVideoPara, because
 * updateVideoPara dereferences videoManager directly.
 */
package com.netease.transcoding.record;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.netease.transcoding.core.SdkManager;
import com.netease.transcoding.record.encoder.TextureMovieEncoder;
import com.netease.transcoding.util.LogUtil;
import com.netease.vcloud.video.render.NeteaseView;

import java.lang.ref.WeakReference;

final class MediaRecordImpl implements TextureMovieEncoder.EncoderCallback, RecordCallback {
    public TextureRecorder recorder;
    public VideoManager videoManager = null;

    public AudioPlayer2 player;
    public String appKey;

    public MediaRecord.VideoPara videoPara;
    public boolean recording = false;
    public Context context;
    public VideoCallback videoCallback;
    private WeakMessageHandler handler;
    public MessageHandler messageHandler;

    public MediaRecordImpl(MediaRecord.MediaRecordPara mediaRecordPara) {
        appKey = mediaRecordPara.getAppKey();
        context = mediaRecordPara.getContext();
        messageHandler = mediaRecordPara.getMessageHandler();
        handler = new WeakMessageHandler(this);
        SdkManager.Holder.INSTANCE.init(context);
    }

    /**
     * 发送消息
     */
    public void sendMessage(int what, Object obj) {
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(what, obj));
        }
    }

    /**
     * 切换采集配置
     */
    public void updateVideoPara(final MediaRecord.VideoPara videoPara) {
        // The format cannot change while a recorder exists, and recorder is cleared only in
        // onStopped.
        if (this.recorder != null) {
            com.netease.transcoding.util.LogUtil.instance().w("MediaRecordImpl", "changeVideoPreview failed because is startRecord");
            return;
        }
        if (videoPara == null) {
            com.netease.transcoding.util.LogUtil.instance().e("MediaRecordImpl", "startPreview failed because videoPara == null");
            onError("startPreview failed because videoPara == null");
            return;
        }
        this.videoPara = videoPara;
        int width = videoPara.getWidth();
        int height = videoPara.getHeight();
        int fps = videoPara.getFps();
        // Updates the capturer format and then the manager's size, which also retargets the
        // decimator and re-inits the render view.
        if (videoManager.capturer != null) {
            LogUtil.instance().w("VideoManager",
                    "changeCaptureFormat width: " + width + " height: " + height + " framerate: " + fps);
            videoManager.capturer.changeCaptureFormat(width, height, fps);
            videoManager.setCaptureSize(width, height, fps);
        }
    }

    /**
     * 开启采集
     */
    public void startPreview(NeteaseView surfaceView, boolean useFrontCamera, final MediaRecord.VideoPara videoPara) {
        if (videoPara == null) {
            com.netease.transcoding.util.LogUtil.instance().e("MediaRecordImpl", "startPreview failed because videoPara == null");
            onError("startPreview failed because videoPara == null");
            return;
        }

        this.videoPara = videoPara;
        int width = videoPara.getWidth();
        int height = videoPara.getHeight();
        int fps = videoPara.getFps();
        int bitrate = videoPara.getBitrate();
        // Accepted ranges are width 352–1920, height 180–1080, fps 6–30 and a positive bitrate.
        // For example, 1280x720 at 15 fps passes, while 320x240 fails on width.
        if (width < 352 || width > 1920 || height < 180 || height > 1080 || fps <= 5 || fps > 30 || bitrate <= 0) {
            com.netease.transcoding.util.LogUtil.instance().e("MediaRecordImpl", "startPreview failed because videoPara illegal");
            onError("startPreview failed because videoPara illegal");
            return;
        }
        // A non-null videoCallback makes VideoManager process frames on its own handler thread
        // through that callback.
        videoManager = new VideoManager(context, useFrontCamera, videoCallback);
        videoManager.callback = this;
        LogUtil.instance().i("VideoManager", "setRenderView ");
        videoManager.renderView = surfaceView;
        surfaceView.setUseTexture();
        // The size is set before startCapture, so the decimator target and render view are ready
        // for the first frame.
        if (videoManager.capturer != null) {
            videoManager.setCaptureSize(width, height, fps);
            videoManager.capturer.startCapture(width, height, fps);
        }
    }

    /**
     * 错误回调
     */
    @Override
    public void onError(String errMsg) {
        // Clears the recording flag before reporting code 2 with the message as obj.
        recording = false;
        sendMessage(2, errMsg);
    }

    /**
     * 切换摄像头
     */
    @Override
    public void onCameraSwitched(boolean isFrontCamera) {
        sendMessage(7, isFrontCamera);
    }

    /**
     * 释放播放器
     */
    public boolean releasePlayer() {
        if (player != null) {
            if (player.player != null && player.player.isPlaying()) {
                player.player.stop();
            }
            if (player.player != null) {
                player.player.release();
            }
            player.player = null;
            player.listener = null;
            player = null;
            return true;
        } else {
            return false;
        }
    }


    @Override
    public void onStarted() {
        // Reached from VideoManager's onFirstFrameAvailable, and the only place that sets
        // recording to true.
        recording = true;
        sendMessage(4, null);
    }

    @Override
    public void onPaused() {
        sendMessage(8, null);
    }

    @Override
    public void onResumed() {
        sendMessage(5, null);
    }

    @Override
    public void onStopped() {
        // Detaches the listener so the encoder stops calling back into this object, then drops the
        // recorder so that updateVideoPara is allowed again.
        sendMessage(6, null);
        if (recorder != null) {
            recorder.setEncoderListener(null);
            recorder = null;
        }
    }

    @Override
    public void onReleased() {
        sendMessage(3, null);
    }

    /**
     * 使用弱引用的Handler防止内存泄露
     */
    public static final class WeakMessageHandler extends Handler {
        private WeakReference<MediaRecordImpl> handlerWeakReference;

        public WeakMessageHandler(MediaRecordImpl mediaRecordImpl) {
            this.handlerWeakReference = new WeakReference<>(mediaRecordImpl);
        }

        @Override
        public void handleMessage(Message msg) {
            // Through the weak reference, the impl can be collected while messages are still
            // queued. Messages that arrive afterwards are logged and dropped.
            MediaRecordImpl mediaRecordImpl = handlerWeakReference.get();
            if (mediaRecordImpl == null) {
                com.netease.transcoding.util.LogUtil.instance().w("MediaRecordImpl", "handleMessage:  " + msg.what + "  failed"
                        + ",because MediaRecordImpl released");
                return;
            }

            mediaRecordImpl.messageHandler.handleMessage(msg.what, msg.obj);
        }
    }

}
