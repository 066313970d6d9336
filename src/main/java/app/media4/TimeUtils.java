/*
 * Time helpers for display. It builds a date key for today, turns a timestamp string into a
 * relative age such as days or hours ago, formats durations as minutes and seconds, and checks
 * whether the current clock time lies in a daily window. getRelativeTime falls back to trimToDate
 * for timestamps older than 30 days. Both duration formatters split milliseconds using the shared
 * per-second and per-minute constants.
 */
package app.media4;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    public static final int MILLIS_PER_SECOND = 1000;
    public static final int MILLIS_PER_MINUTE = 60 * MILLIS_PER_SECOND;


    /**
     * Joins the year, the 1-based month and the day with no separators or zero padding, so a
     * single-digit month or day adds only one character.
     */
    public static String getTodayKey() {
        Calendar instance = Calendar.getInstance();
        StringBuilder builder = new StringBuilder();

        builder.append(instance.get(Calendar.YEAR));
        // 月份从0开始，所以+1
        builder.append(instance.get(Calendar.MONTH) + 1);
        builder.append(instance.get(Calendar.DAY_OF_MONTH));
        return builder.toString();
    }

    public static String getRelativeTime(String time) {

        try {
            // The input must match yyyy-MM-dd HH:mm:ss; a parse failure or a null input returns
            // the input unchanged instead of throwing.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                    Locale.getDefault());
            Date date = null;

            date = formatter.parse(time);


            Date now = new Date();
            long diff = now.getTime() - date.getTime();

            // The gap is split into whole days, leftover hours and leftover minutes, e.g. 26h 10m
            // gives day 1, hour 2, min 10, which is shown as 1 day ago.
            long day = diff / (24 * 60 * 60 * 1000);
            long hour = diff / (60 * 60 * 1000) - day * 24;
            long min = ((diff / (60 * 1000)) - day * 24 * 60 - hour * 60);
            StringBuilder insert = new StringBuilder();

            // Gaps over 30 days show only the date part. Gaps up to 5 minutes show the "just now"
            // text, and so do future times, which give negative values everywhere.
            if (day > 30) {
                insert.append(trimToDate(time));
            } else if (day > 0) {
                insert.append(day).append("天前");
            } else if (hour > 0) {
                insert.append(hour).append("小时前");
            } else if (min > 0) {
                if (min > 5) {
                    insert.append(min).append("分钟前");
                } else {
                    insert.append("刚刚");
                }
            } else {
                insert.append("刚刚");
            }

            return insert.toString();
        } catch (ParseException e) {
            System.out.println("时间格式化出错：" + time);
            return time;
        } catch (NullPointerException e) {
            System.out.println("时间格式化出错：" + time);
            return time;
        }

    }

    /**
     * Keeps the text before the first space, so a full timestamp yields its yyyy-MM-dd part; a
     * string with no space, or with a space at index 0, comes back unchanged.
     */
    public static String trimToDate(String time) {
        if (time.indexOf(" ") > 0) {
            try {
				time = time.substring(0, time.indexOf(" "));
			} catch (Exception e) {
			}
        }
        return time;
    }




    public static String formatDurationWithTenths(long durationMs) {
        if (durationMs <= 0) {
            return "0:00";
        }
        // Splits into minutes, seconds and tenths of a second, e.g. 125340 ms gives 2:05.3;
        // minutes are not padded and can go past 59.
        int minutes = (int) (durationMs / MILLIS_PER_MINUTE);
        int seconds = (int) ((durationMs % MILLIS_PER_MINUTE) / MILLIS_PER_SECOND);
        int tenths = (int) (((durationMs % MILLIS_PER_MINUTE) % MILLIS_PER_SECOND) / 100);

        StringBuilder sb = new StringBuilder();
        sb.append(minutes).append(":");
        if (seconds < 10) {
            sb.append("0").append(seconds);
        } else {
            sb.append(seconds);
        }
        sb.append(".").append(tenths);
        return sb.toString();
    }


    /**
     * Pads minutes and seconds to two digits, e.g. 125340 ms gives 02:05, and 3600000 ms gives
     * 60:00.
     */
    public static String formatDuration(long durationMs) {
        if (durationMs <= 0) {
            return "00:00";
        }
        int minutes = (int) (durationMs / MILLIS_PER_MINUTE);
        int seconds = (int) ((durationMs % MILLIS_PER_MINUTE) / MILLIS_PER_SECOND);
        int tenths = (int) (((durationMs % MILLIS_PER_MINUTE) % MILLIS_PER_SECOND) / 100);

        StringBuilder sb = new StringBuilder();
        if (minutes < 10) {
            sb.append("0").append(minutes);
        } else {
            sb.append(minutes);
        }
        sb.append(":");
        if (seconds < 10) {
            sb.append("0").append(seconds);
        } else {
            sb.append(seconds);
        }
        return sb.toString();
    }

    /**
     * 检测时间是否在某一段时间内
     */
    public static boolean isOutsideTimeRange(int startHour, int startMinute, int endHour, int endMinute) {
        Calendar timeNow = Calendar.getInstance();
        Calendar startTime = Calendar.getInstance();
        startTime.set(Calendar.HOUR_OF_DAY, startHour);//设置过滤的开始时间
        startTime.set(Calendar.MINUTE, startMinute);//设置过滤的开始时间
        startTime.set(Calendar.SECOND, 0);
        startTime.set(Calendar.MILLISECOND, 0);
        Calendar endTime = Calendar.getInstance();
        endTime.set(Calendar.HOUR_OF_DAY, endHour);//设置过滤的结束时间
        endTime.set(Calendar.MINUTE, endMinute);//设置过滤的结束时间
        endTime.set(Calendar.SECOND, 0);
        endTime.set(Calendar.MILLISECOND, 0);
        boolean isEffectiveDate = startTime.before(endTime)
                ? timeNow.after(startTime) && timeNow.before(endTime)
                : timeNow.after(startTime) || timeNow.before(endTime);
        return isEffectiveDate;
    }

}
