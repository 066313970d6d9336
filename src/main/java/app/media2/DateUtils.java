/*
 * Formats dates with SimpleDateFormat under Locale.CHINA. A new formatter is made for each call,
 * so callers on different threads never share formatter state.
 */
package app.media2;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateUtils {
    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    public static String formatNow(String pattern) {
        return format(new Date(), pattern);
    }
}
