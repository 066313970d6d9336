/*
 * Both methods return false without touching the window, telling callers that no light status bar
 * was applied.
 */
package util;

import android.view.Window;

/** Vendor light-status-bar tricks for systems below API 21; none applies here. */
public final class StatusBarHelper {
    public static boolean applyLightStatusBar(Window window, boolean light) { return false; }
    public static boolean applyLightStatusBarLegacy(Window window, boolean light) { return false; }
}
