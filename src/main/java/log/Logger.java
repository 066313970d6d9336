/*
 * Every method funnels into log(), which joins its parts with single spaces and writes them at
 * debug level. error and info calls therefore do not log at their own levels.
 */
package log;

import android.util.Log;

/** Debug log under one tag; the other names log the same way. */
public final class Logger {
    /**
     * With a key and a value the line reads the key, a space, then the value; a null part appears
     * as the word null.
     */
    public static void log(String... parts) { Log.d("hy960", String.join(" ", parts)); }
    public static void debug(String msg) { log(msg); }
    public static void info(String msg) { log(msg); }
    public static void error(String msg) { log(msg); }
    public static void logError(String msg) { log(msg); }
    public static void logMessage(String msg) { log(msg); }
    public static void print(String msg) { log(msg); }
    public static void logValue(String key, String value) { log(key, value); }
    public static void keyValue(String key, String value) { log(key, value); }
    public static void logKeyValue(String key, String value) { log(key, value); }
    public static void logPair(String key, String value) { log(key, value); }
    public static void printPair(String key, String value) { log(key, value); }
    public static void errorDetail(String key, String value) { log(key, value); }
}
