// Stand-in for Umeng's MobclickAgent: page analytics do nothing here.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    /**
     * Umeng times each page visit from onResume to onPause, but here neither call records
     * anything.
     */
    public static void onResume(Context context) {}

    public static void onPause(Context context) {}
}
