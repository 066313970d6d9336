/*
 * Stores the application context rather than the one passed in. It is null until setContext runs.
 */
package nimconfig;

import android.content.Context;

/** The context the IM helpers use. */
public final class NimCache {
    private static Context context;

    public static void setContext(Context c) {
        context = c.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
