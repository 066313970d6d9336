/*
 * Shrinks its own window to a single pixel at the top-left corner and finishes when any broadcast
 * with action "finish" arrives.
 */
package com.fm.hy960.app.onepiexl;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;

/** A one-pixel screen kept while the display is off; it goes when "finish" is broadcast. */
public class OnePiexlActivity extends Activity {
    private final BroadcastReceiver finisher = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.START | Gravity.TOP;
        params.width = 1;
        params.height = 1;
        getWindow().setAttributes(params);
        // Registered here and unregistered in onDestroy, so the pair stays matched for the
        // activity's lifetime; unregistering a receiver that was never registered throws
        // IllegalArgumentException.
        registerReceiver(finisher, new IntentFilter("finish"));
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(finisher);
        super.onDestroy();
    }
}
