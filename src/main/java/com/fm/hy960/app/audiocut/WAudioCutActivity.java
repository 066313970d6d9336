/*
 * Lets the user choose a start and end point on one recorded audio file, cuts that range with
 * FFmpeg into the app's cache folder, and adds the result to the stored list of local records.
 * onCreate checks storage permissions, reads the record from the intent, registers for bus events,
 * starts loading the stored record list and then calls initViews. initViews parses the waveform
 * and duration on a background thread and fills the seek bar and labels on the UI thread. Range
 * changes update startPosition and endPosition, the waveform highlight and, through a bus event,
 * the time labels. Both the cut and save buttons run cutAudio; when it finishes, the new record is
 * appended, the list is written back to preferences, and the screen closes.
 */
package com.fm.hy960.app.audiocut;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.fm.hy960.R;
import com.fm.hy960.app.audiocut.wky_add.SeekBarPressure;
import com.fm.hy960.app.base.HyBaseActivity;
import com.fm.hy960.bean.LocalRecordBean;
import com.fm.hy960.data.source.local.PreferenceLocalDataSource;
import com.fm.hy960.widget.SimpleWaveformView;

import io.reactivex.Flowable;

import io.microshow.rxffmpeg.RxFFmpegInvoke;
import io.microshow.rxffmpeg.RxFFmpegSubscriber;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.subscribers.DisposableSubscriber;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.functions.Function;

import audio.FfmpegCommands;
import audio.WaveformParser;

import app.media4.TimeUtils;

public class WAudioCutActivity extends HyBaseActivity implements View.OnClickListener {
    /**
     * Read from the "base_info" intent extra in onCreate; it stays null when that extra is absent.
     */
    public LocalRecordBean localRecord;
    public SimpleWaveformView waveformView;
    public TextView startTimeView, endTimeView;
    /**
     * Set by the parsing thread in initViews; it stays null if WaveformParser.parse throws.
     */
    public int[] waveform;
    /**
     * Current selection, in the same units as duration and the seek bar progress; cutAudio
     * multiplies both by 1000 before formatting them for FFmpeg.
     */
    public long startPosition, endPosition;
    public TextView startRemoveButton,startAddButton,endRemoveButton,endAddButton,cutButton, saveButton;
    public SeekBarPressure seekBar;
    /**
     * Zero until parsing succeeds; onRangeChanged skips the waveform ratios while it is zero, so
     * it never divides by it.
     */
    public long duration = 0;
    /**
     * Holds the subscriptions from loadRecords and saveRecords; it is created in onCreate and
     * disposed in onDestroy.
     */
    public CompositeDisposable compositeDisposable;

    /**
     * Passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    public final int permissionRequestCode = 100;
    /**
     * Gates the cut and save buttons; it is set by checkPermissions, or set later once every
     * requested permission comes back granted.
     */
    public boolean hasPermission = false;

    /**
     * The extra key must match the one onCreate reads, and the bean travels as a Serializable
     * extra because onCreate reads it with getSerializableExtra.
     */
    public static void launch(Context context, LocalRecordBean localRecord) {
        Intent intent = new Intent(context, WAudioCutActivity.class);
        intent.putExtra("base_info", localRecord);
        context.startActivity(intent);
    }

    /**
     * Returns the text after the last '/', e.g. "/a/b/rec.mp3" gives "rec.mp3"; a null or empty
     * path, a path with no slash, or a trailing slash gives "".
     */
    public String getFileName(String pathAndName) {

        if (TextUtils.isEmpty(pathAndName)) {
            return "";
        }
        int start = pathAndName.lastIndexOf("/");
        if (start != -1) {
            return pathAndName.substring(start + 1);
        } else {
            return "";
        }

    }

    /**
     * Needs localRecord to be set already, because the parsing thread reads localRecord.getPath().
     */
    public void initViews() {
        startTimeView = findViewById(R.id.start_time);
        endTimeView = findViewById(R.id.end_time);
        startRemoveButton = findViewById(R.id.start_remove);
        startRemoveButton.setOnClickListener(this);
        startAddButton = findViewById(R.id.start_add);
        startAddButton.setOnClickListener(this);
        endRemoveButton = findViewById(R.id.end_remove);
        endRemoveButton.setOnClickListener(this);
        endAddButton = findViewById(R.id.end_add);
        endAddButton.setOnClickListener(this);
        cutButton = findViewById(R.id.caijian);
        cutButton.setOnClickListener(this);
        saveButton = findViewById(R.id.baocun);
        saveButton.setOnClickListener(this);

        // Placeholder labels shown until parsing finishes and real times are set.
        startTimeView.setText(0 + ":" + "00" + ".0");
        endTimeView.setText(0 + ":" + "00" + ".0");
        waveformView = findViewById(R.id.boxintu);
        seekBar = findViewById(R.id.seekBar);
        seekBar.setOnSeekBarChangeListener(new SeekBarPressure.OnRangeChangeListener() {
            @Override
            public void onStartTrackingTouch() {
            }

            @Override
            public void onStopTrackingTouch() {
            }



            @Override
            public void onRangeChanged(SeekBarPressure seekBar, int minProgress, int maxProgress) {
                // The fields are stored first because updateTxt, run later through the bus,
                // formats these values.
                startPosition = minProgress;
                endPosition = maxProgress;
                seekBar.setLeftLow(minProgress);
                seekBar.setRightLow(maxProgress);
                if (duration != 0) {
                    // The highlight is a fraction of the total, e.g. duration 10000 with
                    // minProgress 2500 gives 0.25.
                    waveformView.setMinBili(minProgress / (duration + 0.0f));
                    waveformView.setMaxBili(maxProgress / (duration + 0.0f));
                    waveformView.postInvalidate();
                }
                // The labels are refreshed through a bus event whose handler runs on the main
                // thread.
                BusUtils.post(UPDATE_TXT_TAG);
                Log.i("wky", "left:" + minProgress + "---------right:" + maxProgress);
            }
        });



        // The loading view is dismissed inside the UI runnable, which sits outside the try, so it
        // closes even when parsing fails.
        showLoading();
        new Thread(new Runnable() {
            @Override
            public void run() {


                try {

                    // 解析波形数据
                    WaveformParser waveformParser = WaveformParser.parse(localRecord.getPath());
                    waveform = waveformParser.getWaveform();
                    // On an IOException both fields keep their earlier values, so the UI runnable
                    // gets a null waveform and a duration of 0.
                    duration = waveformParser.getDuration();

                } catch (IOException ex) {
                    ex.printStackTrace();
                    Log.i("WAudioCutAcitivity", String.valueOf(ex.getMessage()));
                }
                // 修改UI必须在主线程执行
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        waveformView.setWaveform(waveform);
                        // The seek bar needs the duration before its range is set to the full span
                        // 0..duration.
                        seekBar.setDuration(duration);
                        seekBar.setProgressLow(0);
                        seekBar.setProgressHigh(duration);
                        dismissLoading();
                        startTimeView.setText(TimeUtils.formatDurationWithTenths(0L));
                        // The duration is cast to int here, while the start label is passed a
                        // long.
                        endTimeView.setText(TimeUtils.formatDurationWithTenths((int) duration));
                    }
                });
            }
        }).start();


    }

    /**
     * In-memory copy of the stored record list; loadRecords replaces it, cutAudio appends to it
     * and saveRecords serializes it.
     */
    public List<LocalRecordBean> records = new ArrayList<>();

    /**
     * Reads the stored JSON string, parses it into beans on the io scheduler and delivers the list
     * on the main thread.
     */
    public final void loadRecords() {

        addDisposable(Flowable.just(PreferenceLocalDataSource.INSTANCE.getKeyMyLocalRecord())
                .map(new Function<String, List<LocalRecordBean>>() {
                    @Override
                    public List<LocalRecordBean> apply(String jsonStr) throws Exception {
                        //通过定义集合类型获取list集合字符串转集合
                        List<LocalRecordBean> needAddToMyList = new ArrayList<>();
                        // An empty stored string yields an empty list instead of being handed to
                        // the JSON parser.
                        if (!TextUtils.isEmpty(jsonStr)) {
                            needAddToMyList.addAll(JSON.parseArray(jsonStr, LocalRecordBean.class));
                        }
                        return needAddToMyList;
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSubscriber<List<LocalRecordBean>>() {
                    @Override
                    public void onComplete() {
                    }


                    @Override
                    public void onError(Throwable t) {
                        // Without the stored list a save would overwrite it, so the screen closes.
                        Log.e("WAudioCutActivity", "load records failed", t);
                        Toast.makeText(WAudioCutActivity.this, "读取记录失败", Toast.LENGTH_LONG).show();
                        WAudioCutActivity.this.finish();
                    }

                    @Override
                    public void onNext(List<LocalRecordBean> localRecordBeans) {
                        // The list is left alone if the screen is already closing.
                        if (!WAudioCutActivity.this.isFinishing()) {
                            records.clear();
                            records.addAll(localRecordBeans);
                        }
                    }
                }));

    }

    /**
     * Serializes records on the io scheduler and writes the string on the main thread; with a
     * single item from Flowable.just, onNext writes preferences before onComplete closes the
     * screen.
     */
    public final void saveRecords() {

        addDisposable(Flowable.just(records)
                .map(new Function<List<LocalRecordBean>, String>() {
                    @Override
                    public String apply(List<LocalRecordBean> localRecordBeans) throws Exception {
                        return JSON.toJSONString(localRecordBeans);
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSubscriber<String>() {
                    @Override
                    public void onComplete() {
                        // Other screens listening on this tag can reload the list that was just
                        // written.
                        BusUtils.post("record_list_chage");
                        WAudioCutActivity.this.finish();
                    }


                    // On a serialization failure onNext never runs, so the stored string stays as
                    // it was and the screen remains open.
                    @Override
                    public void onError(Throwable t) {

                    }

                    @Override
                    public void onNext(String jsonStr) {
                        PreferenceLocalDataSource.INSTANCE.setKeyMyLocalRecord(jsonStr);
                    }

                }));

    }

    public void cutAudio() {

        final String inputPath = localRecord.getPath();
        // The cut file is named "cai-" plus the source file name in the app's cache folder.
        final String outputPath = getCacheDir() + "/cai-" + getFileName(inputPath);

        // The positions are scaled by 1000 before formatting; the same flag is passed for both
        // ends.
        String stringStart = FfmpegCommands.formatTime(startPosition * 1000, false);
        String stringEnd = FfmpegCommands.formatTime(endPosition * 1000, false);
        String[] commands = FfmpegCommands.cut(inputPath, stringStart, stringEnd, outputPath);
        // The subscription is not added to compositeDisposable, so onDestroy does not cancel a
        // running cut.
        RxFFmpegInvoke.getInstance().runCommandRxJava(commands).subscribe(new RxFFmpegSubscriber() {
            @Override
            public void onFinish() {
                LocalRecordBean localRecordNew =new LocalRecordBean();
                localRecordNew.setNeedRemove(false);
                // The new record's duration is the selected span, e.g. 8000 - 2000 = 6000, in the
                // same units as the positions.
                localRecordNew.setDuration(endPosition - startPosition);
                localRecordNew.setPath(outputPath);
                records.add(localRecordNew);
                // Saving runs after the record is appended; when the save completes, the screen
                // closes.
                saveRecordsAsync();

                // The toast is shown right after the save is queued, not after it finishes.
                Toast.makeText(WAudioCutActivity.this, "处理成功", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onProgress(int i, long l) {
                Log.i("MainActivity", String.valueOf(i));
            }

            @Override
            public void onCancel() {
                Toast.makeText(WAudioCutActivity.this, "已取消", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(String s) {
                Toast.makeText(WAudioCutActivity.this, "出错了 onError：" + s, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each adjust button moves its end of the range by 100 units through the seek bar, which
        // then reports the change back through onRangeChanged.
        switch (v.getId()) {
            case R.id.start_remove:
                seekBar.setProgressLow(startPosition - 100);
                break;
            case R.id.start_add:
                // The start may not reach or pass the end, e.g. start 4950 and end 5000 returns
                // without moving.
                if(startPosition + 100 >= endPosition){
                    return;
                }
                seekBar.setProgressLow(startPosition + 100);
                break;
            case R.id.end_remove:
                // The mirror check keeps the end strictly after the start.
                if(endPosition - 100 <= startPosition){
                    return;
                }
                seekBar.setProgressHigh(endPosition - 100);
                break;
            case R.id.end_add:

                seekBar.setProgressHigh(endPosition + 100);
                break;
            // Save and cut take the same path; the list is saved inside cutAudio once FFmpeg
            // finishes.
            case R.id.baocun:
            case R.id.caijian:
                if(!hasPermission){
                    Toast.makeText(WAudioCutActivity.this, "缺少必要权限", Toast.LENGTH_LONG).show();
                    return;
                }
                cutAudio();
                break;

        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 23 and above this may start a permission request and return false; the answer
        // arrives later in onRequestPermissionsResult.
        hasPermission = checkPermissions();
        // Must be created before loadRecords, because addDisposable skips tracking while it is
        // null.
        compositeDisposable = new CompositeDisposable();
        setContentView(R.layout.activity_audio_cut_wky);
        findViewById(R.id.iv_back).setOnClickListener(backClickListener);
        if (getIntent().hasExtra("base_info")) {
            localRecord = (LocalRecordBean) this.getIntent().getSerializableExtra("base_info");
        }

        // Registration lets the updateTxt handler receive UPDATE_TXT_TAG events.
        BusUtils.register(this);

        // Loading starts before the cut UI is built, so records is normally filled before any cut
        // appends to it.
        loadRecords();

        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Disposing stops pending load and save callbacks from reaching a destroyed screen.
        if (compositeDisposable != null && !compositeDisposable.isDisposed()) {
            compositeDisposable.dispose();
        }
        BusUtils.unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    /**
     * Shared by the post in onRangeChanged and the annotation on updateTxt, so both use the same
     * tag.
     */
    public final static String UPDATE_TXT_TAG = "updatetxt";

    /**
     * Formats the current positions into the two labels on the main thread.
     */
    @BusUtils.Bus(tag = UPDATE_TXT_TAG, threadMode = BusUtils.ThreadMode.MAIN)
    public void updateTxt() {
        startTimeView.setText(TimeUtils.formatDurationWithTenths(startPosition));
        endTimeView.setText(TimeUtils.formatDurationWithTenths(endPosition));

    }


    /**
     * When the composite is null or disposed, the subscription still runs but is not tracked or
     * disposed later.
     */
    public void addDisposable(Disposable subscription) {
        if (compositeDisposable != null && !compositeDisposable.isDisposed()) {
            compositeDisposable.add(subscription);
        }
    }


    /**
     * Below API 23 it returns true without a check; otherwise it collects the missing read and
     * write storage permissions, requests them together and returns false.
     */
    public final boolean checkPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // 如果 API level 是大于等于 23(Android 6.0) 时
            List<String> permissions = new ArrayList<>();
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) { // 判断是否需要 申请写存储 权限
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE); // 添加待申请的权限
            }

            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) { // 判断是否需要 申请读存储 权限
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE); // 添加待申请的权限
            }
            // 申请权限
            if (permissions.size() != 0) {
                ActivityCompat.requestPermissions(this, permissions.toArray(new String[0]), permissionRequestCode);
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case permissionRequestCode:


                // A single denied result leaves hasPermission false.
                for (int result : grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                }
                hasPermission = true;

                break;

            default:
                break;
        }
    }

    /**
     * Wraps saveRecords in a Runnable and hands it to ThreadUtils.runOnUiThread.
     */
    public final void saveRecordsAsync() {
        // ThreadUtils.runOnUiThread makes saveRecords subscribe from the main thread, whatever
        // thread the FFmpeg onFinish callback runs on.
        Runnable r = new Runnable() {
            @Override
            public void run() {
                saveRecords();
            }
        };
        ThreadUtils.runOnUiThread(r);
    }
}
