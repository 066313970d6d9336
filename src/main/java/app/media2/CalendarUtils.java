/*
 * Counts the days in a month using java.util.Calendar.
 */
package app.media2;

import java.util.Calendar;

public final class CalendarUtils {
    /** Days in the month (1-12) of the year. */
    public static int getDaysInMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        // Calendar months start at 0, hence month - 1. Fixing the day at 1 keeps the date from
        // rolling into the next month, so a leap-year February gives 29.
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }
}
