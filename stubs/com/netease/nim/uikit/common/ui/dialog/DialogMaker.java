// Stand-in for the NIM UI kit's DialogMaker: the progress dialog it would close (the app never opens one).
package com.netease.nim.uikit.common.ui.dialog;

import android.app.Dialog;

public class DialogMaker {
    private static Dialog progress;

    public static void dismissProgressDialog() {
        if (progress != null && progress.isShowing()) progress.dismiss();
        progress = null;
    }
}
