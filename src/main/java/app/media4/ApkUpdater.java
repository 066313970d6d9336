/*
 * Downloads an update APK through the system DownloadManager into a fixed file in the app's
 * external download folder, then hands that file to the package installer. Two static fields hold
 * the shared state. apkFile is created lazily by ensureApkFile. downloadId lets startUpdate cancel
 * an earlier task before it enqueues a new one, and installApk resets it to 0. startUpdate must
 * run before enqueueDownload or installApk is called on its own, because both read apkFile without
 * creating it.
 */
package app.media4;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.provider.Settings;

import androidx.core.content.FileProvider;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.PathUtils;

import java.io.File;

public class ApkUpdater {
    /**
     * Id of the active DownloadManager task. A value of 0 means no task is tracked, so startUpdate
     * skips the cancel step.
     */
    public static long downloadId = 0;//下载任务的id
    /**
     * The single target file for both the download and the install. It stays null until
     * ensureApkFile runs.
     */
    public static File apkFile;

    public static void startUpdate(Context mContext, String url, String title) {
        ensureApkFile();
        // The previous task is removed first so that two downloads never write to the same file.
        if (downloadId != 0) {
            cancelDownload(mContext,downloadId);
        }

        downloadId = enqueueDownload(mContext,url, title);
    }

    public static void ensureApkFile(){
        if (apkFile == null) {
            apkFile = new File(PathUtils.getExternalAppDownloadPath(),"hy960_new.apk");
        }
    }

    public static void cancelDownload(Context mContext,long downloadId) {
        // remove cancels the task and deletes its downloaded data. An IllegalArgumentException is
        // only logged, so a failed cancel does not stop the new update.
        DownloadManager downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        try {
            downloadManager.remove(downloadId);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

    }


    //开始安装
    public static void installApk(Context mContext) {
        // The id is cleared first, so a later startUpdate will not try to cancel this finished
        // task.
        downloadId = 0;

        //调用系统底层自动进行安装
        Intent installAPKIntent = new Intent(Intent.ACTION_VIEW);
        Uri apkUri;
        // There are three paths by API level. From API 26 the app must also hold the
        // unknown-sources permission. From API 24 the file is exposed through a FileProvider
        // content Uri with a read grant. Below 24 a plain file Uri is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                boolean haveInstallPermission;
                //8.0及以上需要用户授权允许安装应用
                haveInstallPermission = mContext.getPackageManager().canRequestPackageInstalls();
                if (haveInstallPermission) {
                    //7.0以上，通过FileProvider创建一个content类型的Uri
                    apkUri = FileProvider.getUriForFile(mContext, AppUtils.getAppPackageName() + ".fileprovider", apkFile);
                    installAPKIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    installAPKIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    installAPKIntent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                } else {
                    // Without the permission, the user is sent to this app's unknown-sources
                    // settings page and the method returns without installing. installApk has to
                    // be called again once the user allows it.
                    ToastUtils.showShort("请设置开启允许安装未知应用");
                    Intent selfSettingIntent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + mContext.getPackageName()));
                    mContext.startActivity(selfSettingIntent);
                    return;
                }
            } else {
                apkUri = FileProvider.getUriForFile(mContext, AppUtils.getAppPackageName() + ".fileprovider", apkFile);
                //添加这一句表示对目标应用临时授权该Uri所代表的文件
                installAPKIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                installAPKIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                installAPKIntent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            }
        } else {//7.0以下
            installAPKIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            installAPKIntent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        }
        mContext.startActivity(installAPKIntent);


    }

    public static long enqueueDownload(Context mContext,String url, String title) {
        long id;
        DownloadManager downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);

        Uri uri = Uri.parse(url);

        // Installs a freshly built, empty VM policy, which replaces any VM-level StrictMode checks
        // set earlier in the process.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        }
        DownloadManager.Request request = new DownloadManager.Request(uri);

        //下载过程和下载完成后通知栏有通知消息。
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
        // 通知栏消息可见
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // An old file at the destination is deleted first, so the path that installApk reads holds
        // only the new download.
        if (apkFile.exists()) {
            apkFile.delete();
        }
        request.setDestinationUri(Uri.fromFile(apkFile));
        request.allowScanningByMediaScanner();
        request.setTitle("示例电台更新下载");
        request.setDescription(title);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            request.setRequiresDeviceIdle(false);
            request.setRequiresCharging(false);
        }


        // enqueue returns the task id, which startUpdate stores in downloadId.
        id = downloadManager.enqueue(request);
        return id;
    }


}
