// Stand-in for AndroidPdfViewer's Util: dp to px.
package com.github.barteksc.pdfviewer.util;

import android.content.Context;

public class Util {
    public static int getDP(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
