/*
 * Reads the system screen brightness through the app context.
 */
package app.media2;

import android.provider.Settings;

import com.blankj.utilcode.util.Utils;

public final class ScreenBrightness {
    /** The system screen brightness, 0-255. */
    public static int getBrightness() {
        // 125 is returned when the setting cannot be read.
        return Settings.System.getInt(Utils.getApp().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 125);
    }
}
