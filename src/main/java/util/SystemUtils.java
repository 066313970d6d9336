/*
 * A fixed answer, with no device check.
 */
package util;

public final class SystemUtils {
    /** No system here needs the notification time hidden. */
    public static boolean shouldHideNotificationTime() { return false; }
}
