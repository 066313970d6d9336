/*
 * Plays one audio file and records new audio, wiring six buttons to a shared player and recorder
 * held in public fields. onCreate builds the player from the launching Intent's "path" extra, then
 * builds the recorder, and each click handler reaches them through the static getters below. When
 * a recording succeeds, its callback points the same player at the new file and starts playback.
 * Both objects are assigned in onCreate before any listener can fire, so the handlers never see
 * them unset.
 */
package com.fm.hy960.wky.bofangqi;

import audio.AudioPlayerWrapper;
import audio.AudioRecorderWrapper;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.fm.hy960.R;
import com.fm.hy960.wky.AppState;
import com.netease.nimlib.sdk.media.record.IAudioRecordCallback;
import com.netease.nimlib.sdk.media.record.RecordType;

import java.io.File;

public class AudioActivity extends AppCompatActivity {


    public Button startButton, stopButton, startRecordButton, stopRecordButton, getLongButton, getThisLongButton;
    public AudioPlayerWrapper player;
    public AudioRecorderWrapper recorder;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_activity);
        startButton = findViewById(R.id.start);
        stopButton = findViewById(R.id.stop);
        getLongButton = findViewById(R.id.getlong);
        getThisLongButton = findViewById(R.id.getthislong);
        startRecordButton = findViewById(R.id.kaishiluyin);
        stopRecordButton = findViewById(R.id.jieshuluyin);


        File directory = new File("sdcard/");
        // If the Intent carries no "path" extra, getStringExtra returns null and the player is
        // built with that null path.
        player = new AudioPlayerWrapper(getIntent().getStringExtra("path"), null, this);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getPlayer(AudioActivity.this).play();
            }
        });

        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getPlayer(AudioActivity.this).stopPlayer();
            }
        });

        getLongButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The player reports the duration as a long, which is cast to int and shown as
                // text in a short toast using the app-wide context from AppState rather than the
                // activity.
                int duration = (int) getPlayer(AudioActivity.this).getDuration();
                Toast.makeText(AppState.getAppContext(), String.valueOf(duration), Toast.LENGTH_SHORT).show();
            }
        });

        getThisLongButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same pattern as the duration button, but for the current playback position.
                int position = (int) getPlayer(AudioActivity.this).getCurrentPosition();
                Toast.makeText(AppState.getAppContext(), String.valueOf(position), Toast.LENGTH_SHORT).show();
            }
        });


        // Only the start and success callbacks do anything; ready, failure, cancel and max-time
        // events reach empty methods and are ignored.
        recorder = new AudioRecorderWrapper(120, new IAudioRecordCallback() {
            @Override
            public void onRecordReady() {

            }

            @Override
            public void onRecordStart(File audioFile, RecordType recordType) {
                Log.i("MyAudioRecorder", "start");
            }

            @Override
            public void onRecordSuccess(File audioFile, long audioLength, RecordType recordType) {
                // Logs the file name, path and length under the MyAudioRecorder tag before handing
                // the file to the player.
                Log.i("MyAudioRecorder", audioFile.getName());
                Log.i("MyAudioRecorder", audioFile.getPath());
                Log.i("MyAudioRecorder", String.valueOf(audioLength));
                // Swaps the player's path to the recorded file, then plays it at once; this is the
                // same player the start button uses.
                getPlayer(AudioActivity.this).setPath(audioFile.getPath());
                getPlayer(AudioActivity.this).play();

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
        });


        startRecordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getRecorder(AudioActivity.this).startRecording();
            }
        });

        stopRecordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ends the current recording; a successful result is reported through
                // onRecordSuccess above, which plays it back.
                getRecorder(AudioActivity.this).completeRecord(false);
            }
        });

    }

    /**
     * Returns the given activity's player field; the listeners pass AudioActivity.this, so they
     * all get the instance created in onCreate.
     */
    public static AudioPlayerWrapper getPlayer(AudioActivity activity) {
        return activity.player;
    }

    public static AudioRecorderWrapper getRecorder(AudioActivity activity) {
        return activity.recorder;
    }


}
