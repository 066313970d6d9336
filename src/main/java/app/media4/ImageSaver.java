/*
 * Downloads an image over HTTP, decodes it into a Bitmap, writes it as a JPEG into a fixed folder
 * under external storage, and then asks the media scanner to index the new file. downloadImage
 * calls saveBitmap, and saveBitmap calls scanMediaFile. If the download or the write fails, a
 * failure toast appears on the UI thread. A success toast comes only from scanMediaFile. The held
 * Activity provides both the UI thread and the context used for the broadcast.
 */
package app.media4;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class ImageSaver {
    public Activity activity;

    public ImageSaver(Activity activity) {
        this.activity = activity;
    }

    public final void saveBitmap(Bitmap bitmap, String path) {
        File appDir = new File(Environment.getExternalStorageDirectory(), "相册名称");
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        // The file name is the last '/'-separated segment of the source path, so a path ending in
        // /pics/a.jpg is saved as a.jpg in the folder.
        String[] str = path.split("/");
        String fileName = str[str.length - 1];
        File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // Output is always JPEG at quality 100, whatever format the source had; the stream is
            // flushed and closed before the scan is requested.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            scanMediaFile(file);
        } catch (IOException e) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastHelper.showResultToast(activity, Boolean.FALSE,"保存失败");
                }
            });

            e.printStackTrace();
        }
    }

    public void downloadImage(String path) {
        try {
            URL url = new URL(path);
            URLConnection conn = url.openConnection();
            int length = ((HttpURLConnection) conn).getContentLength();
            conn.connect();
            InputStream is = conn.getInputStream();
            BufferedInputStream bis = new BufferedInputStream(is, length);
            Bitmap bitmap = BitmapFactory.decodeStream(bis);
            bis.close();
            is.close();
            // A null bitmap means the data could not be decoded; nothing is saved and no toast is
            // shown.
            if (bitmap != null) {
                saveBitmap(bitmap, path);
            }
        } catch (Exception e) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastHelper.showResultToast(activity, Boolean.FALSE,"保存失败");
                }
            });

            e.printStackTrace();
        }
    }

    public final void scanMediaFile(File photo) {
        // 通知图库更新
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // The scan broadcast tells the gallery about the new file; the success toast is
                // shown in the same UI-thread task.
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.fromFile(photo));
                activity.sendBroadcast(mediaScanIntent);
                ToastHelper.showResultToast(activity, Boolean.TRUE,"保存成功");
            }
        });
    }

}
