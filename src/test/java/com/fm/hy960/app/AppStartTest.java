/*
 * Drives the real start sequence under Robolectric with native graphics. WelcomeActivity is built,
 * its agreement dialog is clicked once it exists, and the Intent it starts is used to build
 * MainActivity. The test then polls the decor view's visible texts until the seeded feed title
 * appears, prints them, and renders the root view into a bitmap written as a PNG. TestServer is
 * started and its clock run before the launcher is built.
 */
package com.fm.hy960.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fm.hy960.R;
import com.fm.hy960.app.welcome.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.LinkedHashSet;
import java.util.Set;

import server.TestServer;

/**
 * The app's start, as the README's start command runs it: the launcher agrees to the first-run terms, waits out
 * the splash ad and opens the main screen, whose Home tab shows the server's feed. Prints what the screen shows
 * and writes a PNG of it (system property hy960.png, default target/start.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void launcherReachesMainScreenWithTheSeededFeed() throws Exception {
        TestServer.get();
        TestServer.runClock();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Both the dialog and its root view must exist before the click, so the test polls until
        // they do.
        assertTrue(TestServer.waitFor(() -> welcome.agreeDialog != null && welcome.agreeDialog.rootView != null));
        welcome.agreeDialog.rootView.findViewById(R.id.tv_agree).performClick();
        Intent[] next = new Intent[1];
        // The one-element array carries the Intent out of the polling lambda for MainActivity's
        // build.
        assertTrue(TestServer.waitFor(() -> (next[0] = shadowOf(welcome).getNextStartedActivity()) != null));

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
        View root = main.getWindow().getDecorView();
        Set<String> texts = new LinkedHashSet<>();
        assertTrue(TestServer.waitFor(() -> {
            // Cleared on each poll, so the set reflects only what the screen shows now.
            texts.clear();
            collectTexts(root, texts);
            return texts.contains("三国演义精讲");
        }));
        System.out.println("Main screen shows: " + texts);

        // Native graphics mode makes draw() render real pixels. The bitmap takes the decor view's
        // laid-out size, so a zero width or height fails here.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // An absolute path, so the printed location is unambiguous. The parent folder must already
        // exist, or opening the stream fails.
        File png = new File(System.getProperty("hy960.png", "target/start.png")).getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + png);
    }

    private static void collectTexts(View view, Set<String> texts) {
        // Hidden subtrees are skipped entirely. The LinkedHashSet keeps first-seen order and drops
        // repeated texts.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
