// Stand-in for NIM's AudioRecorder. The microphone is a device this host lacks: the stand-in creates
// the clip file (in the app's cache dir), reports ready/start, a made-up amplitude while recording,
// max time reached (maxDuration seconds), and on complete the file with its length (success) or its
// removal (cancel). The clip it writes is silence as long as the recording ran: AAC-LC, 16 kHz mono,
// in ADTS frames of 1024 samples (64 ms).
package com.netease.nimlib.sdk.media.record;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import java.io.File;
import java.io.FileOutputStream;

public class AudioRecorder {
    private final Context context;
    private final RecordType type;
    private final int maxDuration;
    private final IAudioRecordCallback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable maxReached = this::reachedMax;
    /** One ADTS frame (7-byte header: AAC-LC, 16 kHz, mono, 11 bytes long) of a silent raw block: a single
     *  channel element with no scale factor bands, then the end element. */
    private static final byte[] SILENT_FRAME = {(byte) 0xFF, (byte) 0xF1, 0x60, 0x40, 0x01, 0x7F, (byte) 0xFC, 0x00, 0x00, 0x00, 0x07};
    private File file;
    private long startedAt;

    public AudioRecorder(Context context, RecordType type, int maxDuration, IAudioRecordCallback callback) {
        this.context = context; this.type = type; this.maxDuration = maxDuration; this.callback = callback;
    }

    public boolean isRecording() { return file != null; }

    public void startRecord() {
        if (isRecording()) return;
        callback.onRecordReady();
        try {
            file = new File(context.getCacheDir(), "audio_" + System.currentTimeMillis() + type.getFileSuffix());
            if (!file.createNewFile()) throw new IllegalStateException("exists: " + file);
        } catch (Exception e) {
            file = null;
            callback.onRecordFail();
            return;
        }
        startedAt = System.currentTimeMillis();
        callback.onRecordStart(file, type);
        handler.postDelayed(maxReached, maxDuration * 1000L);
    }

    public int getCurrentRecordMaxAmplitude() {
        return isRecording() ? (int) (8000 + 6000 * Math.sin((System.currentTimeMillis() - startedAt) / 150.0)) : 0;
    }

    public void completeRecord(boolean cancel) {
        if (!isRecording()) return;
        handler.removeCallbacks(maxReached);
        File f = file;
        file = null;
        long length = Math.min(System.currentTimeMillis() - startedAt, maxDuration * 1000L);
        if (cancel) {
            f.delete();
            callback.onRecordCancel();
            return;
        }
        try (FileOutputStream out = new FileOutputStream(f)) {
            // The record type only picks the file suffix here: the frames are always AAC, even for
            // an AMR type, unlike NIM, which records in the chosen format.
            for (long frames = Math.max(1, Math.round(length * 16000.0 / 1024 / 1000)); frames > 0; frames--) out.write(SILENT_FRAME);
        } catch (Exception e) {
            callback.onRecordFail();
            return;
        }
        callback.onRecordSuccess(f, length, type);
    }

    /** Stops without a callback and drops the unfinished clip. */
    public void destroyAudioRecorder() {
        handler.removeCallbacks(maxReached);
        if (file != null) file.delete();
        file = null;
    }

    private void reachedMax() { if (isRecording()) callback.onRecordReachedMaxTime(maxDuration); }
}
