/*
 * Both methods ask BarUtils for light status-bar mode, which draws dark icons. setLightStatusBar
 * only forwards to setStatusBarLight.
 */
package app.media;

import android.app.Activity;

import com.blankj.utilcode.util.BarUtils;

/** Dark status-bar icons on a light screen. */
public class StatusBarUtils {
    public static void setStatusBarLight(Activity activity) {
        BarUtils.setStatusBarLightMode(activity, true);
    }

    public static void setLightStatusBar(Activity activity) {
        setStatusBarLight(activity);
    }
}
