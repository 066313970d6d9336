/*
 * Robolectric tests drive MainActivity against the in-process test server. start() runs the server
 * clock and drops the shared player service before every launch, and seedVersion restores the
 * stored server version after each test so that later launches see no update offer. The update
 * test acts as the device's download manager: it fetches the requested APK itself, then sends the
 * completion broadcast and expects an install intent.
 */
package com.fm.hy960.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;

import com.blankj.utilcode.util.SPUtils;
import com.fm.hy960.R;
import com.fm.hy960.data.source.local.PreferenceLocalDataSource;
import com.fm.hy960.receiver.DownloadReceiver;
import com.fm.hy960.widget.dialog.UpdateDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipFile;

import app.media4.ApkUpdater;
import server.TestServer;

/** The main screen: four tabs, Back keeps the app running, and the server's newer version is offered once. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends Screens {

    /**
     * Builds the activity through create, start and resume and returns it. The server clock must
     * run before the screen loads, and the static MusicController.service reference must be
     * cleared first.
     */
    public static MainActivity start() {
        TestServer.runClock();
        app.music.MusicController.service = null; // another test's player service may be gone
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Runs after every test, including the one that raises the version to 1.3.10. The server then
     * reports 1.3.4 again, the value under which the tab test expects no update dialog.
     */
    @After
    public void seedVersion() {
        server.store().single("version").put("version", "1.3.4");
    }

    @Test
    public void theTabsSwitchAndBackKeepsTheAppRunning() {
        // Drops preferences left by earlier tests, so stored state from another run does not
        // affect the update check or the tabs.
        SPUtils.getInstance().clear();
        MainActivity main = start();
        assertNull("the server's version is this one", main.getSupportFragmentManager().findFragmentByTag("update"));
        assertTrue(main.findViewById(R.id.iv_home).isSelected());
        main.findViewById(R.id.iv_home_mine).performClick();
        // Mine is page 3 of the view pager and msg is page 1.
        assertEquals(3, main.viewPager.getCurrentItem());
        assertTrue(main.findViewById(R.id.iv_home_mine).isSelected());
        assertFalse(main.findViewById(R.id.iv_home).isSelected());
        main.findViewById(R.id.iv_home_msg).performClick();
        assertEquals(1, main.viewPager.getCurrentItem());

        // A true return means Back was consumed, and isFinishing staying false shows the activity
        // did not close itself.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(main.isFinishing());
        assertTrue(downloadReceivers() > 0);
        // Each MainActivity registers its own DownloadReceiver. A second screen is built and then
        // destroyed, and the count must drop by exactly one, which shows destroy unregisters that
        // screen's receiver.
        ActivityController<MainActivity> another = Robolectric.buildActivity(MainActivity.class).setup();
        long open = downloadReceivers();
        another.destroy();
        assertEquals("a destroyed screen leaves no receiver behind", open - 1, downloadReceivers());
    }

    /**
     * Counts receivers registered on the application that are DownloadReceiver instances and whose
     * filter includes ACTION_DOWNLOAD_COMPLETE. A DownloadReceiver registered for other actions
     * only is not counted.
     */
    static long downloadReceivers() {
        return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(w -> w.broadcastReceiver instanceof DownloadReceiver && w.intentFilter.hasAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE)).count();
    }

    @Test
    public void aNewerVersionIsOfferedOnceAndItsDownloadIsInstalled() throws IOException {
        SPUtils.getInstance().clear();
        // 1.3.10 is newer than 1.3.4 only when each part is compared as a number, because as
        // strings "1.3.10" sorts before "1.3.4". The dialog appearing therefore shows the versions
        // are compared part by part.
        server.store().single("version").put("version", "1.3.10");
        // Marks external storage as mounted so the updater has a download destination available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ApkUpdater.apkFile = null; // kept from an earlier test's storage
        MainActivity main = start();
        UpdateDialog dialog = (UpdateDialog) main.getSupportFragmentManager().findFragmentByTag("update");
        DownloadManager downloads = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
        // The dummy request uses up id 0, so the APK request enqueued by the confirm click gets a
        // nonzero ApkUpdater.downloadId.
        downloads.enqueue(new DownloadManager.Request(Uri.parse("http://127.0.0.1/"))); // a device's ids start at 1, Robolectric's at 0
        dialog.rootView.findViewById(R.id.tv_confirm).performClick();

        // Finds the request the confirm click enqueued, using the id the updater kept, and checks
        // that it targets the APK path on the server.
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(downloads).getRequest(ApkUpdater.downloadId));
        assertTrue(request.getUri().toString().endsWith("/files/app/hy960.apk"));
        File apk = new File(request.getDestination().getPath()); // the device's download manager fetches it, then says so
        apk.getParentFile().mkdirs();
        // The copy is made over HTTP from the test server, and REPLACE_EXISTING overwrites a file
        // an earlier run left at the destination.
        try (InputStream in = new URL(request.getUri().toString()).openStream()) {
            Files.copy(in, apk.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // The updater's apkFile must name the same destination the request was given, which is why
        // it was reset to null before start.
        assertEquals(ApkUpdater.apkFile, apk);
        // An AndroidManifest.xml entry in the zip shows a real APK was served, not an error body.
        try (ZipFile zip = new ZipFile(apk)) {
            assertNotNull(zip.getEntry("AndroidManifest.xml"));
        }
        // With canRequestPackageInstalls true, the install step is not held back on that
        // permission.
        shadowOf(main.getPackageManager()).setCanRequestPackageInstalls(true);
        // The broadcast carries the updater's id. Idling the main looper delivers it before the
        // started activity is read.
        main.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, ApkUpdater.downloadId));
        shadowOf(Looper.getMainLooper()).idle();
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // After the install intent, the offered version is stored as the last one. That is why the
        // next start() shows no dialog even though the server still reports 1.3.10.
        assertEquals("1.3.10", PreferenceLocalDataSource.INSTANCE.getKeyLastVersion());

        MainActivity again = start();
        assertNull(again.getSupportFragmentManager().findFragmentByTag("update"));
    }
}
