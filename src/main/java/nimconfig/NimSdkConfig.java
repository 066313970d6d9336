/*
 * Builds fresh SDK options whose storage root is a nim folder inside the app's cache directory,
 * for example cache-dir/nim.
 */
package nimconfig;

import android.content.Context;

import com.netease.nimlib.sdk.SDKOptions;

/** The IM SDK's settings: its files go under the app's cache folder. */
public final class NimSdkConfig {
    public static SDKOptions getSdkOptions(Context context) {
        SDKOptions options = new SDKOptions();
        options.sdkStorageRootPath = getAppCacheDir(context);
        return options;
    }

    public static String getAppCacheDir(Context context) {
        // Plain string concatenation; the folder is not created here.
        return context.getCacheDir().getPath() + "/nim";
    }
}
