/*
 * A text view that runs a 60-second CountDownTimer, rewriting its label each second with the
 * seconds left and restoring the code label when the countdown ends or is reset. Taps do nothing
 * while the timer field is non-null. startCountDown can also be called directly, and it always
 * cancels a running timer first.
 */
package com.fm.hy960.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.fm.hy960.R;

/** "Get code" button: a tap asks the listener to send a code; while counting down 60 s it takes no taps. */
public class CountDownView extends AppCompatTextView {
    public interface CountDownListener {
        /** Sends the code; true starts the countdown at once, false leaves it to startCountDown. */
        boolean onCountDownClick();
    }

    private CountDownListener listener;
    private CountDownTimer timer;

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText(R.string.core_get_code);
        setOnClickListener(v -> {
            // A non-null timer blocks taps during the countdown. A false answer from the listener
            // leaves starting the countdown to its caller.
            if (timer == null && listener != null && listener.onCountDownClick()) {
                startCountDown();
            }
        });
    }

    public void setCountDownListener(CountDownListener listener) {
        this.listener = listener;
    }

    public void startCountDown() {
        // Cancels any running timer, so two timers never write the label at once.
        resetCountDown();
        timer = new CountDownTimer(60_000, 1000) {
            @Override
            public void onTick(long left) {
                // Rounds up to whole seconds: 59,400 ms left gives (59400+999)/1000 = 60, and 1 ms
                // gives 1.
                setText(getContext().getString(R.string.core_count_down, (left + 999) / 1000));
            }

            @Override
            public void onFinish() {
                resetCountDown();
            }
        }.start();
    }

    /**
     * Also runs from onFinish. Setting timer back to null lets taps through again.
     */
    public void resetCountDown() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        setText(R.string.core_get_code);
    }
}
