/*
 * Plays one LocalRecordBean, passed in the fragment arguments under "base_info", through the
 * shared AudioPlayer2 and shows its name, elapsed time, total time and a seek bar. bindViews reads
 * the bean, wires the views and registers playerListener, which onDestroy removes. The play button
 * starts playback of the bean's path; player events switch the button's selected state, and
 * releasing the seek bar seeks only when the player is on that same path. Close stops the player,
 * notifies PlayCloseListener and dismisses.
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
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.blankj.utilcode.util.ThreadUtils;
import com.fm.hy960.R;
import com.fm.hy960.audio.exception.AppException;
import com.fm.hy960.bean.LocalRecordBean;

import screen.ScreenUtils;

import app.audio.AudioPlayer2;
import app.audio.RecordEventListener;

import app.media4.TimeUtils;

public class LocalRecordPlayDialog extends DialogFragment implements View.OnClickListener {
    /**
     * The bean travels in the arguments Bundle as a Serializable, so newInstance is the way to
     * supply it; bindViews reads it back under the same key.
     */
    public static LocalRecordPlayDialog newInstance(LocalRecordBean item) {
        LocalRecordPlayDialog playDialog = new LocalRecordPlayDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("base_info", item);
        playDialog.setArguments(bundle);
        return playDialog;
    }

    public PlayCloseListener closeListener;
    public View rootView;
    public TextView nameView;
    public TextView currentTimeView, totalTimeView;
    public SeekBar seekBar;
    public ImageView playButton;
    /**
     * True only between the start and end of a touch on the seek bar.
     */
    public boolean seeking = false;
    public LocalRecordBean recordBean;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.dialog_local_record_play, container, false);
            bindViews();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        AudioPlayer2.getInstance().removeListener(playerListener);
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

    public final void bindViews() {
        if (null != getArguments() && getArguments().containsKey("base_info")) {
            recordBean = (LocalRecordBean) getArguments().getSerializable("base_info");
        }
        // Without a bean the dialog dismisses before any view is wired and before playerListener
        // is registered.
        if (null == recordBean) {
            dismiss();
            return;
        }

        rootView.findViewById(R.id.iv_close).setOnClickListener(this);
        nameView = rootView.findViewById(R.id.tv_name);
        playButton = rootView.findViewById(R.id.iv_record);
        playButton.setOnClickListener(this);
        seekBar = rootView.findViewById(R.id.sb_player);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags update the bar and time label here; the actual seek waits until
                // the touch is released.
                if (fromUser) updateProgress(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                seeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                seeking = false;
                // Compares against the player's current path so a drag never seeks some other
                // file; the bean's path is dereferenced here, so it must be non-null.
                if (recordBean.getPath().equals(AudioPlayer2.getInstance().getPlayingPath())) {
                    // The bar's max is the bean's duration, so progress is in the same units: a
                    // duration of 65000 gives max 65000, and releasing at the middle seeks to
                    // 32500.
                    AudioPlayer2.getInstance().seekTo(seekBar.getProgress());
                }
            }
        });
        currentTimeView = rootView.findViewById(R.id.tv_time_play);
        totalTimeView = rootView.findViewById(R.id.tv_time_total);
        nameView.setText(recordBean.getName());
        currentTimeView.setText(TimeUtils.formatDuration(0L));
        totalTimeView.setText(TimeUtils.formatDuration(recordBean.getDuration()));
        // The duration is narrowed to int; a value above Integer.MAX_VALUE would wrap to a wrong
        // maximum.
        seekBar.setMax((int) recordBean.getDuration());
        AudioPlayer2.getInstance().addListener(playerListener);
    }

    public void updateProgress(long progress) {
        // Keeps the bar and the elapsed label in step: both are set from the same value.
        seekBar.setProgress((int) progress);
        currentTimeView.setText(TimeUtils.formatDuration(progress));
    }

    @Override
    public void onClick(View view) {
        int vId = view.getId();
        if (vId == R.id.iv_close) {
            // Stops playback before notifying the listener and dismissing, so the player is
            // already stopped when onClose runs.
            AudioPlayer2.getInstance().stop();
            if (null != closeListener) closeListener.onClose();
            dismiss();
        } else if (vId == R.id.iv_record) {
            // Each tap calls play with the bean's path; the button's selected look is set only by
            // the listener's onStart and reset by its cancel, error and finish events.
            AudioPlayer2.getInstance().play(recordBean.getPath());
        }
    }

    public void setCloseListener(PlayCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    public interface PlayCloseListener {
        void onClose();
    }

    /**
     * Each UI change is posted as a Runnable through ThreadUtils.runOnUiThread. onTick leaves the
     * bar alone, so only onMaxDuration moves it.
     */
    public RecordEventListener playerListener = new RecordEventListener() {


        @Override
        public void onTick(long position) {

        }

        @Override
        public void onMaxDuration(long maxDuration) {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The maximum duration reported by the player is passed through
                    // updateProgress, so both the bar and the elapsed label show that value.
                    updateProgress((int) maxDuration);
                }
            });
        }

        @Override
        public void onStart() {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Marks the button as playing; onCancelled, onError and onFinish clear it
                    // again, while onStop leaves it as it is.
                    playButton.setSelected(true);
                }
            });
        }

        @Override
        public void onStop() {
        }

        @Override
        public void onCancelled() {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    playButton.setSelected(false);
                }
            });
        }

        @Override
        public void onError(AppException e) {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    playButton.setSelected(false);
                }
            });
        }

        @Override
        public void onFinish() {

            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    playButton.setSelected(false);
                }
            });
        }
    };
}
