/*
 * Records audio from a bottom sheet through the shared AudioRecordManager instance: one button
 * starts and stops recording, progress callbacks update a timer and a wave view, and a finished
 * recording fills a LocalRecordBean that is handed to SaveListener before the dialog dismisses.
 * initViews runs once from onCreateView, registering the recorder callback and creating
 * recordBean. Closing while recording asks for confirmation and cancels the recording; onDestroy
 * releases the recorder, deleting its output when the bean is still flagged for removal.
 */
package com.fm.hy960.widget.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.chat.dialog.ConfirmDialog;

import com.blankj.utilcode.util.ThreadUtils;
import com.fm.hy960.R;
import com.fm.hy960.bean.LocalRecordBean;
import com.fm.hy960.widget.record.WaveView;

import screen.ScreenUtils;

import app.audio.AudioRecordManager;

import java.io.File;
import java.lang.reflect.Field;

import app.music.MusicController;

import app.media4.TimeUtils;

public class LocalRecordDialog extends DialogFragment implements View.OnClickListener {
    public static LocalRecordDialog newInstance() {
        return new LocalRecordDialog();
    }

    public SaveListener saveListener;
    public View rootView;
    public ImageView recordButton;
    public WaveView waveView;
    public TextView hintView;
    /**
     * Set by startRecording and stopRecording and read by the close button; the confirm-and-cancel
     * path does not reset it.
     */
    public boolean recording = false;
    public AudioRecordManager recorder;
    public TextView timeView;
    /**
     * Created once in initViews; its confirm listener is attached each time close is tapped while
     * recording.
     */
    public ConfirmDialog confirmDialog;
    /**
     * Filled in by onSuccess; its needRemove flag decides in onDestroy whether the recorder
     * deletes the file.
     */
    public LocalRecordBean recordBean;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.dialog_local_record, container, false);
            initViews();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        if (recorder != null) {
            // Deletes only when a bean exists and is still flagged; onSuccess clears the flag, so
            // a saved recording keeps its file.
            recorder.releaseOptionalDelete(null != recordBean && recordBean.isNeedRemove());
        }


        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            Window window = dialog.getWindow();
            if (null == window) return;
            window.setLayout(ScreenUtils.getDisplayMetrics(getActivity()).widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.NormalDialog);
    }

    public final void initViews() {
        confirmDialog = new ConfirmDialog(getContext(), R.style.BottomDialog, "正在录音中，确定退出？");
        rootView.findViewById(R.id.iv_close).setOnClickListener(this);
        recordButton = rootView.findViewById(R.id.iv_record);
        waveView = rootView.findViewById(R.id.wv_record);
        recordButton.setOnClickListener(this);
        hintView = rootView.findViewById(R.id.tv_record_hint);
        timeView = rootView.findViewById(R.id.tv_time);
        recorder = AudioRecordManager.getInstance();
        // UI work started from these callbacks goes through ThreadUtils.runOnUiThread in
        // updateTime and saveRecord.
        recorder.setCallback(new AudioRecordManager.RecordCallback() {
            @Override
            public void onProgress(long timeMs) {
                // The isDetached check skips timer updates once the fragment has been detached.
                if (!isDetached()) updateTime(TimeUtils.formatDuration(timeMs));
            }

            @Override
            public void onSuccess(File file, long durationMs) {
                // Clearing the flag before saving is what keeps onDestroy from deleting the file
                // that was just handed to the listener.
                recordBean.setNeedRemove(false);
                recordBean.setDuration(durationMs);
                recordBean.setPath(file.getAbsolutePath());
                saveRecord();
            }

            @Override
            public void onCancel() {

            }
        });
        recordBean = new LocalRecordBean();
    }

    //切换录音状态
    public final void toggleRecording() {
        // Branches on the recorder's own state rather than the recording field; the hint and icon
        // are set to match the state being entered.
        if (recorder.isRecording()) {
            hintView.setText(R.string.publish_record_start);
            recordButton.setImageResource(R.drawable.fbdt_icon_ksly);
            stopRecording();
        } else {
            hintView.setText(R.string.publish_record_end);
            recordButton.setImageResource(R.drawable.fbdt_icon_luz);
            startRecording();
        }
    }

    public final void startRecording() {
        // prepare is called before every start, so each recording begins from a freshly prepared
        // recorder.
        recorder.prepare(10800L);
        recorder.startRecording();
        recording = true;
    }

    public final void stopRecording() {
        recorder.stopRecording();
        recording = false;
    }


    @Override
    public void onClick(View view) {
        int vId = view.getId();
        if (vId == R.id.iv_close) {
            // Shows the confirmation first and attaches the listener afterwards; both happen
            // before the user can tap, and confirm cancels the recording, then closes this dialog
            // and the confirmation.
            if (recording) {
                confirmDialog.show();
                confirmDialog.setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        recorder.cancelRecording();
                        dismiss();
                        confirmDialog.dismiss();
                    }
                });
            } else {
                // Dropping the reference makes onDestroy skip releaseOptionalDelete for this
                // dialog.
                recorder = null;
                dismiss();
            }
        } else if (vId == R.id.iv_record) {
            // Pauses music playback before toggling, and only when it is playing, since togglePlay
            // would otherwise start it.
            if (MusicController.isPlaying()) MusicController.togglePlay();
            toggleRecording();
        }
    }

    public final void saveRecord() {
        // The listener receives the same bean instance this dialog filled in, and dismiss runs
        // only after the listener returns.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null != saveListener) {
                    saveListener.onSaved(recordBean);
                }
                dismiss();
            }
        });
    }

    public void setSaveListener(SaveListener saveListener) {
        this.saveListener = saveListener;
    }

    public interface SaveListener {
        public void onSaved(LocalRecordBean item);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // 通过反射标记为已显示，再以允许状态丢失的方式提交
        try {
            // getSuperclass() resolves to DialogFragment only because this class extends it
            // directly; the two fields are set as DialogFragment.show would set them, and a
            // missing field is only logged before the commit below still runs.
            Field dismissed = this.getClass().getSuperclass().getDeclaredField("mDismissed");
            Field shown = this.getClass().getSuperclass().getDeclaredField("mShownByMe");
            dismissed.setAccessible(true);
            shown.setAccessible(true);
            dismissed.setBoolean(this, false);
            shown.setBoolean(this, true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        // Unlike commit, commitAllowingStateLoss does not throw when the manager has already saved
        // its state, so the dialog can be shown late.
        ft.commitAllowingStateLoss();

    }

    public void updateTime(String value) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Each progress tick also pushes the recorder's current maximum amplitude into the
                // wave view, so the wave gains one sample per tick.
                waveView.addAmplitude(recorder.getMaxAmplitude());
                timeView.setText(value);
            }
        });
    }
}
