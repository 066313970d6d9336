/*
 * Formats durations as zero-padded clock strings: hours, minutes and seconds from seconds, or
 * minutes and seconds from milliseconds.
 */
package app.media2;

import java.text.DecimalFormat;

public class TimeFormatter {

    public static String formatSeconds(int totalSeconds) {
        DecimalFormat df = new DecimalFormat("00");
        // 3725 gives "01:02:05"; the pattern pads to two digits but never truncates, so 360000
        // gives "100:00:00".
        int hours = totalSeconds / 3600;
        int mins = (totalSeconds % 3600) / 60;
        int secs = totalSeconds % 60;
        return df.format(hours) + ":" + df.format(mins) + ":" + df.format(secs);
    }

    // 返回 mm:ss,小时部分不输出
    public static String formatMillis(long millis) {
        DecimalFormat df = new DecimalFormat("00");
        long totalSeconds = millis / 1000L;
        df.format(totalSeconds / 3600L);
        // 125000 ms gives "02:05", and 3725000 ms also gives "02:05".
        long mins = (totalSeconds % 3600L) / 60L;
        long secs = totalSeconds % 60L;
        return df.format(mins) + ":" + df.format(secs);
    }
}
