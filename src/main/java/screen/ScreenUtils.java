/*
 * Reads display metrics from the context's resources, so they follow that context's configuration.
 */
package screen;

import android.content.Context;
import android.util.DisplayMetrics;

public final class ScreenUtils {
    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }
}
