/*
 * Wraps the SDK's AudioRecorder as one shared instance that records AAC audio and passes its
 * events to a single RecordCallback. Callers call prepare first to build the recorder, then
 * startRecording, then stopRecording or cancelRecording, and finally release or
 * releaseOptionalDelete. The SDK callback starts a 100 ms progress timer when recording begins and
 * stops it on each end event, so progress ticks run only between start and end. The file captured
 * at start is what release and the max-time path use.
 */
package app.audio;

import com.blankj.utilcode.util.LogUtils;
import com.fm.hy960.app.HyApplication;
import com.netease.nimlib.sdk.media.record.AudioRecorder;
import com.netease.nimlib.sdk.media.record.IAudioRecordCallback;
import com.netease.nimlib.sdk.media.record.RecordType;

import log.Logger;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class AudioRecordManager {
    /**
     * Null until prepare runs; startRecording, stopRecording, isRecording and getMaxAmplitude
     * treat null as not recording.
     */
    public AudioRecorder recorder;
    /**
     * Set in onRecordStart to the SDK's file and kept until the next start.
     */
    public File outputFile = null;

    /**
     * The next tick reports this value, and each stop resets it to 0, so every recording counts
     * from 0.
     */
    public long elapsedMs = 0;
    public Timer progressTimer;

    /**
     * Limit in seconds from prepare; the max-time event reports it times 1000.
     */
    public long maxDuration = 0;

    public RecordCallback callback;

    public IAudioRecordCallback recordCallback = new IAudioRecordCallback() {

        // The timer is stopped and the callback is told through onCancel, as it has no error event.
        @Override
        public void onRecordFail() {
            stopProgressTimer();
            LogUtils.e("onRecordFail");

            if (callback != null) {
                callback.onCancel();
            }
        }

        @Override
        public void onRecordReady() {
        }

        @Override
        public void onRecordCancel() {
            stopProgressTimer();
            LogUtils.e("onRecordCancel");

            if (callback != null) {
                callback.onCancel();
            }
        }

        @Override
        public void onRecordSuccess(File file, long l, RecordType recordType) {
            stopProgressTimer();

            if (callback != null) {
                callback.onSuccess(file, l);
            }
            LogUtils.e("onRecordSuccess");
        }

        @Override
        public void onRecordReachedMaxTime(int i) {
            stopProgressTimer();
            if (callback != null) {
                // Reports the maximum duration set in prepare, in milliseconds
                callback.onSuccess(outputFile, maxDuration * 1000L);
            }

            LogUtils.e("onRecordReachedMaxTime");
        }

        @Override
        public void onRecordStart(File file, RecordType recordType) {
            startProgressTimer();
            outputFile = file;
        }
    };

    public void setCallback(RecordCallback callback) {
        this.callback = callback;
    }

    /**
     * The nested class is initialised only when getInstance first reads it, so the shared manager
     * is created lazily.
     */
    public static class InstanceHolder {
        public static AudioRecordManager instance = new AudioRecordManager();
        public static AudioRecordManager getInstance() {
            return instance;
        }
    }

    public static AudioRecordManager getInstance() {
        return InstanceHolder.getInstance();
    }

    public void startRecording() {
        // Does nothing before prepare or while already recording, so a second call does not
        // restart the recording.
        if (recorder != null && !recorder.isRecording()) {
            recorder.startRecord();
        }
    }

    // Reports the elapsed time to the callback every 100 ms
    public final void startProgressTimer() {
        // A new Timer is made on each start. With delay 0 the first tick reports 0 ms, then 100,
        // 200 and so on. While callback or recorder is null, ticks are skipped and the count does
        // not advance.
        progressTimer = new Timer();
        progressTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (callback != null && recorder != null) {
                    callback.onProgress(elapsedMs);
                    elapsedMs += 100;
                }
            }
        }, 0, 100);
    }

    public final void stopProgressTimer() {
        // The catch also absorbs the exception thrown when no timer has been started yet, so end
        // events and release can call this unconditionally.
        try {
            progressTimer.cancel();
            progressTimer.purge();
        } catch (Exception e) {
            // No-op
        }
        elapsedMs = 0;
    }

    public void stopRecording() {
        if (recorder == null || !recorder.isRecording()) {
            LogUtils.e("Recording has already stopped or hasn't started");
        } else {
            try {
                recorder.completeRecord(false);
            } catch (RuntimeException e) {
                LogUtils.e(e, "stopRecording() problems");
            }
        }
    }

    /**
     * Same as stopRecording, except that completeRecord is passed true.
     */
    public void cancelRecording() {
        if (recorder == null || !recorder.isRecording()) {
            LogUtils.e("Recording has already stopped or hasn't started");
        } else {
            try {
                recorder.completeRecord(true);
            } catch (RuntimeException e) {
                LogUtils.e(e, "stopRecording() problems");
            }
        }
    }

    public void release() {
        // The callback is cleared first, so later SDK events or timer ticks no longer reach the
        // caller.
        callback = null;
        stopProgressTimer();

        try {
            if (recorder != null) {
                recorder.destroyAudioRecorder();
            }
        } catch (Exception e) {
            Logger.log(e.getMessage());
        }

        if (outputFile != null) {
            // Deletion is only scheduled for when the JVM exits; the file is not removed now.
            outputFile.deleteOnExit();
        }
    }

    /**
     * Same teardown as release, but the recorded file is scheduled for deletion only when delete
     * is true.
     */
    public void releaseOptionalDelete(boolean delete) {
        callback = null;
        stopProgressTimer();

        try {
            if (recorder != null) {
                recorder.destroyAudioRecorder();
            }
        } catch (Exception e) {
            Logger.log(e.getMessage());
        }

        if (outputFile != null && delete) {
            outputFile.deleteOnExit();
        }
    }

    public boolean isRecording() {
        return recorder != null && recorder.isRecording();
    }

    public int getMaxAmplitude() {
        // Returns 0 when no recorder exists or it is idle.
        return recorder != null && recorder.isRecording() ? recorder.getCurrentRecordMaxAmplitude() : 0;
    }

    public void prepare(long durationSeconds) {
        maxDuration = durationSeconds;
        // The recorder gets one second more than requested: prepare(60) passes 61, while the
        // max-time event still reports 60000 ms.
        recorder = new AudioRecorder(HyApplication.getInstance(), RecordType.AAC, (int) maxDuration + 1, recordCallback);
    }

    public interface RecordCallback {
        void onProgress(long ms);

        void onSuccess(File file, long ms);

        void onCancel();
    }
}
