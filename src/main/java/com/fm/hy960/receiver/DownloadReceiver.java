/*
 * Reacts to a download-complete broadcast by comparing its download id with the id ApkUpdater
 * recorded. Only on a match does it start the install.
 */
package com.fm.hy960.receiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.media4.ApkUpdater;

/** When the app update that ApkUpdater started has downloaded, hands it to the installer. */
public class DownloadReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        // A missing extra gives -1. An id of 0 is never acted on, so a recorded id still at 0
        // cannot match.
        if (id != 0 && id == ApkUpdater.downloadId) {
            ApkUpdater.installApk(context);
        }
    }
}
