/*
 * init takes the application and does nothing with it.
 */
package imsupport;

import android.app.Application;

/** IM support set up after the SDK; nothing more to prepare here. */
public final class ImSupport {
    public static void init(Application application) {
    }
}
