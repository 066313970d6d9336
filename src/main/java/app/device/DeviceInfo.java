/*
 * Reads device state and build details through Android system services, the Build constants and a
 * reflective lookup of system properties. isEmulator chains three independent checks (build
 * strings, an all-zero telephony device id and the qemu kernel property) and returns true at the
 * first match. The foreground, top-activity and screen checks query their system service afresh on
 * every call and share no state.
 */
package app.device;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.List;

public class DeviceInfo {
    /**
     * Loads the SystemProperties class through the context's class loader and calls its static
     * get(String) by reflection. Any exception, such as a missing class or method, is swallowed,
     * and null is returned.
     */
    public final static String getSystemProperty(Context context, String propName) {
        String value = null;
        try {
            Class clazz = context.getClassLoader().loadClass(
                    "android.os.SystemProperties");
            value = (String) clazz.getMethod("get", String.class).invoke(clazz, propName);
        } catch (Exception e) {

        }
        return value;
    }

    /**
     * True only when a running process has exactly the app's package name and foreground
     * importance, so a process named like package:remote never matches. A null process list counts
     * as not foreground.
     */
    public final static boolean isAppInForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = context.getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        if (appProcesses == null)
            return false;
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    public final static boolean isScreenOn(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        boolean screenOn = pm.isScreenOn();
        return screenOn;
    }

    /**
     * 检测是否是模拟器
     *
     * @return true为模拟器
     */

    public final static boolean isEmulator(Context context) {
        // Checks run in order, and the telephony and reflection lookups happen only if the build
        // strings did not already match.
        if (isEmulatorBuild()) {
            return true;
        }
        if (hasZeroDeviceId(context)) {
            return true;
        }
        if (isQemu(context)) {
            return true;
        }
        return false;
    }

    /**
     * 模拟器的build特征
     *
     * @return if build feature emulator return true
     */

    public final static boolean isEmulatorBuild() {
        String model = Build.MODEL;
        // Matches are case-insensitive substrings: a model such as "SDK_x86" lowercases to contain
        // "sdk".
        if (!TextUtils.isEmpty(model) && model.toLowerCase().contains("sdk")) {
            return true;
        }
        String manu = Build.MANUFACTURER;
        if (!TextUtils.isEmpty(manu) && manu.toLowerCase().contains("unknown")) {
            return true;
        }
        String device = Build.DEVICE;
        if (!TextUtils.isEmpty(device) && device.toLowerCase().contains("generic")) {
            return true;
        }
        return false;
    }

    /**
     * 是否包含qemu特征
     *
     * @return 包含返回true
     */

    public final static boolean isQemu(Context context) {
        String result = getSystemProperty(context, "ro.kernel.qemu");
        // Putting "1" first keeps a null from a failed lookup as false.
        return "1".equals(result);
    }

    /**
     * 是否得到总是一样的deviceId
     *
     * @return if return true was emulator
     */

    public final static boolean hasZeroDeviceId(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephony == null) {
            return false;
        }
        // An absent or empty id is treated as a real device.
        String deviceId = telephony.getDeviceId();
        if (TextUtils.isEmpty(deviceId)) {
            return false;
        }
        // True only if every character is '0': "000000" yields true, while "000001" stops at the
        // last digit and yields false.
        for (int index = 0; index < deviceId.length(); ++index) {
            char charValue = deviceId.charAt(index);
            if (charValue != '0') {
                return false;
            }
        }
        return true;
    }


    /**
     * Looks only at the single most recent task. It is true when that task's base activity belongs
     * to this package and the task holds more than one activity, so a task holding only its root
     * activity returns false.
     */
    public static boolean isAppActivityOnTop(Context context) {
        ActivityManager mActivityManager = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String mPackageName = context.getApplicationContext().getPackageName();
        List<ActivityManager.RunningTaskInfo> info = mActivityManager.getRunningTasks(1);
        if (info != null && info.size() > 0) {
            ActivityManager.RunningTaskInfo mInfo = info.get(0);
            if (mInfo.baseActivity.getPackageName().equals(mPackageName) && mInfo.numActivities > 1) {
                return true;
            }
        }
        return false;
    }


    /**
     * 获取系统版本号
     *
     * @return 系统版本号
     */
    public static final String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static final String getModel() {
        return Build.MODEL;
    }

    public static final String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }
}
