// Stand-in for Netease transcoding's SdkManager (native library set-up): keeps the context.
package com.netease.transcoding.core;

import android.content.Context;

public class SdkManager {
    public Context context;

    public static final class Holder {
        public static final SdkManager INSTANCE = new SdkManager();
    }

    public void init(Context context) { this.context = context; }
}
