/*
 * Thin wrapper over the SDK AudioRecorder that records AAC with the application context and a
 * caller-chosen maximum duration; each method delegates straight to the recorder.
 */
package audio;

import com.fm.hy960.wky.AppState;
import com.netease.nimlib.sdk.media.record.AudioRecorder;
import com.netease.nimlib.sdk.media.record.IAudioRecordCallback;
import com.netease.nimlib.sdk.media.record.RecordType;

import java.io.File;

/**
 * 音频录音器包装类
 */
public class AudioRecorderWrapper{

    /**
     * Mirrors the limit handed to the recorder; the only constructor always overwrites the 120
     * default.
     */
    public int maxDurationSec = 120;
    public AudioRecorder recorder;

    /**
     * Holds callbacks with empty bodies; the constructor gives the recorder its callback argument,
     * not this field.
     */
    public IAudioRecordCallback recordCallback = new IAudioRecordCallback() {
        @Override
        public void onRecordReady() {

        }

        @Override
        public void onRecordStart(File audioFile, RecordType recordType) {

        }

        @Override
        public void onRecordSuccess(File audioFile, long length, RecordType recordType) {

        }

        @Override
        public void onRecordFail() {

        }

        @Override
        public void onRecordCancel() {

        }

        @Override
        public void onRecordReachedMaxTime(int maxTime) {

        }
    };

    /**
     * 音频录音器包装器
     * @param maxDuration 录音时长
     * @param callback 回调 {@link IAudioRecordCallback}
     */
    public AudioRecorderWrapper(int maxDuration, IAudioRecordCallback callback) {
        this.maxDurationSec = maxDuration;
        // RecordType.AAC fixes the format, so only the maximum duration and the callback differ
        // between wrappers.
        recorder = new AudioRecorder(AppState.getAppContext(), RecordType.AAC, maxDuration, callback);
    }

    /**
     * 完结录音
     */
    public void completeRecord(Boolean cancel){
        recorder.completeRecord(cancel);
    }

    public void destroy(){
        recorder.destroyAudioRecorder();
    }

    public int getMaxAmplitude(){
        return  recorder.getCurrentRecordMaxAmplitude();
    }
    public void startRecording(){
        recorder.startRecord();
    }
}
