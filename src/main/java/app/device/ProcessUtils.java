/*
 * Finds the calling process's name by matching its pid in the running-process list, polling every
 * 100 ms until a non-empty name turns up; it returns only once a match appears.
 */
package app.device;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

public class ProcessUtils {
    public static final String getCurrentProcessName(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        String processName = null;
        while (true) {
            for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
                if (info.pid == android.os.Process.myPid()) {
                    processName = info.processName;
                    break;
                }
            }
            // A name that is still null or empty keeps the loop going, and an interrupted sleep is
            // only logged.
            if (!TextUtils.isEmpty(processName)) {
                return processName;
            }
            // wait briefly before looking up the process again
            try {
                Thread.sleep(100L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
