/*
 * Trims an audio recording: shows its waveform, a two-thumb seek bar and start and end times, and
 * the plus and minus buttons move either end in 100 ms steps. The record arrives as a Serializable
 * "base_info" extra. initViews parses the file's waveform and duration on a background thread,
 * then on the UI thread sets the bar's range and makes the whole file the selection. Each button
 * change goes through updateRange, which turns milliseconds into pixel positions along the bar's
 * line and start and end fractions for the waveform. While resumed, a global layout listener
 * re-places the thumbs from startMs and endMs.
 */
package com.fm.hy960.app.audiocut;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ConvertUtils;
import com.fm.hy960.R;
import com.fm.hy960.app.base.HyBaseActivity;
import com.fm.hy960.bean.LocalRecordBean;
import com.fm.hy960.widget.DoubleSlideSeekBar;
import com.fm.hy960.widget.SimpleWaveformView;

import java.io.IOException;

import audio.WaveformParser;

import app.media4.TimeUtils;

/**
 * 裁剪
 */
public class AudioCutActivity extends HyBaseActivity implements View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener {

    public SimpleWaveformView waveformView;
    public DoubleSlideSeekBar rangeSeekBar;
    public TextView startTimeText, endTimeText;
    public TextView startRemoveButton, startAddButton, endRemoveButton, endAddButton;
    public LocalRecordBean record;
    public View layoutView;

    /**
     * Selection bounds in milliseconds. The button handlers keep 0 <= startMs < endMs <=
     * durationMs.
     */
    public float startMs = 0;
    public float endMs = 0;
    /**
     * Copy of startMs in whole ms, changed only by the start buttons; onGlobalLayout shows it in
     * the start time text.
     */
    public long cutPositionMs = 0;

    public int[] waveform;
    public long durationMs = 0;
    public float durationScale;
    public int lineWidth = 0;

    public int lastX = 0;

    /**
     * The record is sent as a Serializable extra. onCreate reads it only if present, so without it
     * record stays null.
     */
    public static void start2(Context context, LocalRecordBean data) {
        Intent intent = new Intent(context, AudioCutActivity.class);
        intent.putExtra("base_info",data);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_cut);
        findViewById(R.id.iv_back).setOnClickListener(backClickListener);
        if(getIntent().hasExtra("base_info")){
            record = (LocalRecordBean)getIntent().getSerializableExtra("base_info");
        }
        initViews();
    }

    /**
     * Re-places both thumbs whenever layout changes, using a freshly read lineWidth. x = ms /
     * durationMs * lineWidth + ConvertUtils.dp2px(20.0F). For example, startMs 2500 of 10000 ms on an 800 px
     * line gives 200 plus that offset.
     */
    @Override
    public void onGlobalLayout() {
        if (hasNavigationBar(this)) {
            lineWidth = rangeSeekBar.getLineWidth();
            rangeSeekBar.setSlideLowX((int) (startMs / durationMs * lineWidth) + ConvertUtils.dp2px(20.0F));
            rangeSeekBar.setSlideBigX((int) (endMs / durationMs * lineWidth) + ConvertUtils.dp2px(20.0F));
            rangeSeekBar.setBigRange(endMs);//末尾
            rangeSeekBar.setSmallRange(startMs);//头部
            rangeSeekBar.postInvalidate();
            startTimeText.setText(TimeUtils.formatDurationWithTenths(cutPositionMs));
        } else {
            lineWidth = rangeSeekBar.getLineWidth();
            rangeSeekBar.setSlideLowX((int) (startMs / durationMs * lineWidth) + ConvertUtils.dp2px(20.0F));
            rangeSeekBar.setSlideBigX((int) (endMs / durationMs * lineWidth) + ConvertUtils.dp2px(20.0F));
            rangeSeekBar.setBigRange(endMs);//末尾
            rangeSeekBar.setSmallRange(startMs);//头部
            rangeSeekBar.postInvalidate();
            startTimeText.setText(TimeUtils.formatDurationWithTenths(cutPositionMs));
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so layout callbacks fire only while the screen
        // is in the foreground and each add is matched by one removal.
        layoutView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        layoutView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void initViews() {
        waveformView = findViewById(R.id.boxintu);
        rangeSeekBar = findViewById(R.id.caijian);
        startTimeText = findViewById(R.id.start_time);
        endTimeText = findViewById(R.id.end_time);
        startRemoveButton = findViewById(R.id.start_remove);
        startRemoveButton.setOnClickListener(this);
        startAddButton = findViewById(R.id.start_add);
        startAddButton.setOnClickListener(this);
        endRemoveButton = findViewById(R.id.end_remove);
        endRemoveButton.setOnClickListener(this);
        endAddButton = findViewById(R.id.end_add);
        endAddButton.setOnClickListener(this);
        layoutView = findViewById(R.id.layout);
        startTimeText.setText("0:00.0");
        endTimeText.setText("0:00.0");

        lineWidth = rangeSeekBar.getLineWidth();
        // 在后台线程解析音频波形和时长，完成后回到主线程刷新界面
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    WaveformParser extractor = WaveformParser.parse(record.getPath());
                    waveform = extractor.getWaveform();
                    durationMs = extractor.getDuration();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        waveformView.setWaveform(waveform);
                        waveformView.setThis_x(lastX);
                        rangeSeekBar.setBigValue((int) durationMs);
                        rangeSeekBar.setBigRange(durationMs);
                        // Starting endMs at the full length selects the whole file until the user
                        // moves the end.
                        endMs = durationMs;

                        dismissLoading();
                        startTimeText.setText(TimeUtils.formatDurationWithTenths(0));
                        endTimeText.setText(TimeUtils.formatDurationWithTenths((int) endMs));
                    }
                });
            }
        }).start();
    }

    /**
     * Any difference between the usable and the real display height, for example 2200 against 2340
     * px, counts as a navigation bar.
     */
    public boolean hasNavigationBar(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point outPoint = new Point();
        Point trueOutPoint = new Point();
        display.getSize(outPoint);
        display.getRealSize(trueOutPoint);
        return trueOutPoint.y != outPoint.y;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.start_remove:
                // Steps back 100 ms, or snaps to 0 when less than 100 ms remains (60 becomes 0);
                // at 0 nothing changes.
                if (startMs >= 100) {
                    startMs = startMs - 100;
                    cutPositionMs = (long) startMs;
                    updateRange(startMs, endMs, (startMs / (float) durationMs) * (float) lineWidth, (endMs / (float) durationMs) * (float) lineWidth);
                } else if (startMs > 0) {
                    startMs = 0;
                    cutPositionMs = (long) startMs;
                    updateRange(startMs, endMs, (startMs / (float) durationMs) * (float) lineWidth, (endMs / (float) durationMs) * (float) lineWidth);
                }
                break;
            case R.id.start_add:
                // Start must stay strictly before end: with endMs 1000, startMs 900 does not move,
                // since 1000 < 1000 fails.
                if (startMs + 100 < endMs) {
                    startMs = startMs + 100;
                    cutPositionMs = (long) startMs;
                    updateRange(startMs, endMs, (startMs / (float) durationMs) * (float) lineWidth, (endMs / (float) durationMs) * (float) lineWidth);
                }
                break;
            case R.id.end_remove:
                // End must stay above start: with startMs 400 and endMs 500 nothing happens, since
                // 400 > 400 fails.
                if (endMs >= 100 && (endMs - 100) > startMs) {
                    endMs = endMs - 100;
                    updateRange(startMs, endMs, (startMs / (float) durationMs) * (float) lineWidth, (endMs / (float) durationMs) * (float) lineWidth);
                }
                break;
            case R.id.end_add:
                // Clamps at the file length: endMs 9950 of 10000 becomes 10000 instead of 10050.
                if (endMs + 100 <= durationMs) {
                    endMs = endMs + 100;
                    updateRange(startMs, endMs, (startMs / (float) durationMs) * (float) lineWidth, (endMs / (float) durationMs) * (float) lineWidth);
                } else {
                    endMs = durationMs;
                    updateRange(startMs, endMs, (startMs / (float) durationMs) * (float) lineWidth, (endMs / (float) durationMs) * (float) lineWidth);
                }
                break;
        }
    }


    /**
     * start and end are in ms. move_start and move_end are pixel offsets along the track, each
     * shifted by 20 dp converted to px. The waveform gets fractions of the duration, so start 1500
     * of 6000 gives 0.25. The time labels show the values truncated to whole ms.
     */
    public void updateRange(float start, float end, float move_start, float move_end) {
        lineWidth = rangeSeekBar.getLineWidth();
        rangeSeekBar.setSlideLowX((int) move_start + ConvertUtils.dp2px(20.0F));
        rangeSeekBar.setSlideBigX((int) move_end + ConvertUtils.dp2px(20.0F));
        rangeSeekBar.setBigRange(end);//末尾
        rangeSeekBar.setSmallRange(start);//头部
        rangeSeekBar.postInvalidate();
        waveformView.setMinBili(start / (float) durationMs);
        waveformView.setMaxBili(end / (float) durationMs);
        waveformView.postInvalidate();
        startTimeText.setText(TimeUtils.formatDurationWithTenths((long) start));
        endTimeText.setText(TimeUtils.formatDurationWithTenths((long) end));

    }
}
