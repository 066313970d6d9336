/*
 * Checks that the login screen finishes and starts the main screen, and that the main screen,
 * built from that intent, starts the audio activity from its player button.
 */
package com.fm.hy960.wky.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.fm.hy960.R;
import com.fm.hy960.wky.WkyMainActivity;
import com.fm.hy960.wky.bofangqi.AudioActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The live module's dev screens: its login placeholder opens its main screen, whose player button opens the player. */
@RunWith(RobolectricTestRunner.class)
public class WkyLoginActivityTest {
    @Test
    public void loginOpensTheDevMainScreen() {
        WkyLoginActivity login = Robolectric.buildActivity(WkyLoginActivity.class).setup().get();
        login.findViewById(R.id.denlu).performClick();
        assertTrue(login.isFinishing());
        // The main screen is built from the very intent the login screen started, so it receives
        // whatever that intent carries.
        WkyMainActivity main = Robolectric.buildActivity(WkyMainActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        main.findViewById(R.id.bofangqi).performClick();
        assertEquals(AudioActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
