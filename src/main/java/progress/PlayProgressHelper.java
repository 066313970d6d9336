/*
 * An enum singleton whose formatProgress delegates to ProgressUpdater, whose static fields hold
 * the one timer every caller shares. setTime records the chosen hours and minutes and computes
 * endAt from the current clock, and isTimeUp and formatRemaining read timerType and endAt. The two
 * string arrays give picker labels for 0-23 hours and 0-59 minutes.
 */
package progress;

import app.media4.TimeUtils;

/**
 * Sleep timer shared by the players: PlayerTimerDialog sets it, the player services pause when it
 * runs out, the screens show what is left. Type 0 = off, 1 = stop after the current track,
 * 2 = stop after the chosen hours and minutes.
 */
public enum PlayProgressHelper {
    INSTANCE;

    public static final String[] hourOptions = new String[24];
    public static final String[] minuteOptions = new String[60];

    static {
        // One loop fills both arrays: indexes 0-23 also get an hour label, and all 60 get a minute
        // label.
        for (int i = 0; i < 60; i++) {
            if (i < 24) hourOptions[i] = i + "小时";
            minuteOptions[i] = i + "分钟";
        }
    }

    public String formatProgress(long position, long duration) {
        return ProgressUpdater.formatRemaining(position, duration);
    }

    public static class ProgressUpdater {
        public static int timerType, hour, minute;
        public static long endAt;

        public static int getTimerType() {
            return timerType;
        }

        public static int getHour() {
            return hour;
        }

        public static int getMinute() {
            return minute;
        }

        public static void setTimerType(int type) {
            timerType = type;
        }

        public static void setTime(int h, int m) {
            hour = h;
            minute = m;
            // For example, h=1 and m=30 give endAt = now + 90 minutes. The type is left unchanged,
            // so setTimerType(2) is also needed before isTimeUp can be true.
            endAt = System.currentTimeMillis() + (h * 60L + m) * TimeUtils.MILLIS_PER_MINUTE;
        }

        public static void clearTimer() {
            // endAt keeps its value, but with type 0 nothing reads it.
            timerType = hour = minute = 0;
        }

        public static boolean isTimeUp() {
            return timerType == 2 && System.currentTimeMillis() >= endAt;
        }

        /** What is left before the timer stops playback, or "" when no timer is set. */
        public static String formatRemaining(long progress, long max) {
            // For example, progress 60000 of max 200000 leaves 140000 ms. A negative gap is
            // clamped to 0.
            if (timerType == 1) return TimeUtils.formatDuration(Math.max(0, max - progress));
            if (timerType == 2) return TimeUtils.formatDuration(Math.max(0, endAt - System.currentTimeMillis()));
            return "";
        }
    }
}
