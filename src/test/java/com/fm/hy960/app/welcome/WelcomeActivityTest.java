/*
 * Robolectric tests of the WelcomeActivity splash against TestServer. Clearing SPUtils makes a run
 * count as the first, which brings up the agreement dialog; setting the first-open flag to false
 * skips it. mainOpenedBy waits for the splash to start MainActivity and returns that intent. The
 * push and splash-ad tests then build MainActivity from that intent to check that it opens the
 * right detail screen, using the target the splash left in GlobalDataRepository.
 */
package com.fm.hy960.app.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static server.TestServer.waitFor;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.blankj.utilcode.util.SPUtils;
import com.fm.hy960.R;
import com.fm.hy960.app.MainActivity;
import com.fm.hy960.app.news.NewsDetailActivity;
import com.fm.hy960.app.work.WorkDetailActivity;
import com.fm.hy960.data.GlobalDataRepository;
import com.fm.hy960.data.source.local.PreferenceLocalDataSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.TestServer;

/** The splash: the server's config, the first-run agreement, then the main screen; a push payload rides along and opens its target. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
    /**
     * Polls until the splash has started a screen, asserts it is MainActivity and returns the
     * intent so it can be replayed.
     */
    static Intent mainOpenedBy(WelcomeActivity screen) {
        // A one-slot array lets the lambda store the intent it finds, since a lambda cannot assign
        // to a local variable.
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent from the queue, so it is kept the first time
        // it appears rather than fetched again.
        waitFor(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    @Test
    public void aFirstRunAgreesThenEntersWithTheServersTabs() {
        TestServer.get();
        SPUtils.getInstance().clear();
        WelcomeActivity screen = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The dialog is added under the tag "agree" only after the screen has loaded, so the test
        // waits for it.
        assertTrue(waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("agree") != null));
        DialogFragment agree = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("agree");
        agree.getDialog().findViewById(R.id.tv_agree).performClick();

        mainOpenedBy(screen);
        // Agreeing clears the first-open flag, so later launches skip the dialog.
        assertFalse(PreferenceLocalDataSource.INSTANCE.getKeyFirstOpen());
        // The home tabs are filled from the server's config before the main screen opens.
        assertFalse(GlobalDataRepository.homeTabList.isEmpty());
    }

    @Test
    public void aPushPayloadIsHandedToTheMainScreen() {
        TestServer.get();
        PreferenceLocalDataSource.INSTANCE.setKeyFirstOpen(false);
        // The payload asks for an article jump with id 3, given as a string.
        Intent push = new Intent().putExtra("payload", "{\"jump_type\":\"article\",\"jump_content\":\"3\"}");
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class, push).setup();

        Intent main = mainOpenedBy(welcome.get());
        // The splash stores the payload in the repository's welcome ad slot, which MainActivity
        // reads later.
        assertEquals("article", GlobalDataRepository.INSTANCE.getWelcomeAd().getJumpType());
        assertNotEquals("no splash ad after the jump", View.VISIBLE, welcome.get().adImage.getVisibility());
        welcome.destroy(); // it has finished, and a device destroys it
        TestServer.runClock();
        app.music.MusicController.service = null; // another test's player service may be gone
        MainActivity opened = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        // MainActivity starts the article screen as it opens, with the string id "3" delivered as
        // a long extra.
        Intent article = shadowOf(opened).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(3L, article.getLongExtra("id", 0));
        // Once the jump is done the slot is emptied, so it does not fire a second time.
        assertNull(GlobalDataRepository.INSTANCE.getWelcomeAd());
    }

    @Test
    public void aFirstRunShowsTheTermsAndLeavesWhenRefused() {
        TestServer.get();
        SPUtils.getInstance().clear();
        WelcomeActivity screen = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Both the dialog and its root view are created after setup, so the test waits for both
        // before reading the terms text.
        assertTrue(waitFor(() -> screen.agreeDialog != null && screen.agreeDialog.rootView != null));
        TextView terms = screen.agreeDialog.rootView.findViewById(R.id.tv_content);
        ((Spanned) terms.getText()).getSpans(0, terms.length(), ClickableSpan.class)[0].onClick(terms);
        assertTrue(shadowOf(screen).getNextStartedActivity().getStringExtra("url").endsWith("/h5/help/reg"));

        screen.agreeDialog.rootView.findViewById(R.id.tv_disagree).performClick();
        // Refusing closes the splash but leaves the first-open flag set, so the agreement is asked
        // again next time.
        assertTrue(screen.isFinishing());
        assertTrue(PreferenceLocalDataSource.INSTANCE.getKeyFirstOpen());
    }

    @Test
    public void aTapOnTheSplashAdOpensItsContent() {
        TestServer.get();
        PreferenceLocalDataSource.INSTANCE.setKeyFirstOpen(false);
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
        // The ad image becomes visible only after the splash config has loaded.
        assertTrue(waitFor(() -> welcome.get().adImage.getVisibility() == View.VISIBLE));
        welcome.get().adImage.performClick();
        Intent main = mainOpenedBy(welcome.get());
        welcome.destroy();

        TestServer.runClock();
        app.music.MusicController.service = null;
        MainActivity opened = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        // The ad's target was handed on through the main screen's intent, and MainActivity opens
        // the work detail from it.
        assertEquals(WorkDetailActivity.class.getName(), shadowOf(opened).getNextStartedActivity().getComponent().getClassName());
    }
}
