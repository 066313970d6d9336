/*
 * Tests teen mode across MainActivity, TeenModeActivity and TeenModeSetActivity. The PIN screen is
 * driven by typing one digit into each of four fields. The effect is read from
 * PreferenceLocalDataSource and from the isChild value that the next WelcomeActivity start sends
 * to the config endpoint. The night check is reached by moving the default time zone until the
 * local hour is the one wanted.
 */
package com.fm.hy960.app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.blankj.utilcode.util.SPUtils;
import com.fm.hy960.R;
import com.fm.hy960.app.MainActivity;
import com.fm.hy960.app.MainActivityTest;
import com.fm.hy960.app.Screens;
import com.fm.hy960.app.welcome.WelcomeActivity;
import com.fm.hy960.data.source.local.PreferenceLocalDataSource;
import com.fm.hy960.widget.dialog.TeenModeDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.TimeZone;

import server.TestServer;

/** Teen mode: offered once a day, turned on with a four-digit PIN, off only with it; at night the app asks for it. */
@RunWith(RobolectricTestRunner.class)
public class TeenModeActivityTest extends Screens {
    /**
     * Captured when the test instance is created, before any atHour call changes the default.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZoneAndMode() {
        TimeZone.setDefault(zone);
        PreferenceLocalDataSource.INSTANCE.setTeenMode(false); // the preferences outlive the test; so does isChild
    }

    /** The app reads the wall clock (Calendar): a time zone in which it is now that hour. */
    private static void atHour(int hour) {
        // Finds the offset from UTC that makes the local hour equal hour, folded into -11..12.
        // Example: for 23 at 14:00 UTC, floorMod(9, 24) is 9 and the zone is UTC+9. For 12 at
        // 20:00 UTC, floorMod(-8, 24) is 16, which folds to -8.
        int offset = Math.floorMod(hour - ZonedDateTime.now(ZoneOffset.UTC).getHour(), 24);
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(offset > 12 ? offset - 24 : offset)));
    }

    private static TeenModeSetActivity enterPin(Intent intent, String pin) {
        // The pin must have at least four characters. Each one is typed into its own field and no
        // submit is pressed, so any effect checked afterwards comes from the typing alone.
        TeenModeSetActivity screen = Robolectric.buildActivity(TeenModeSetActivity.class, intent).setup().get();
        int[] fields = {R.id.passwordEd1, R.id.passwordEd2, R.id.passwordEd3, R.id.passwordEd4};
        for (int i = 0; i < 4; i++) {
            ((EditText) screen.findViewById(fields[i])).setText(pin.substring(i, i + 1));
        }
        return screen;
    }

    /** The welcome screen the PIN screen returns to, once it has asked the server for the config. */
    private String childFlagOfTheNextStart(TeenModeSetActivity set) {
        // Removing the previous record means the value read afterwards comes from this start's
        // config request.
        server.store().calls.remove("/api/v2/sys/config");
        Robolectric.buildActivity(WelcomeActivity.class, shadowOf(set).getNextStartedActivity()).setup();
        // calls maps a request path to its recorded parameters, and isChild is read from them as a
        // string.
        return server.store().calls.get("/api/v2/sys/config").get("isChild");
    }

    @Test
    public void theHomeTabOffersItOnceADay() {
        // Cleared so the once-a-day prompt is due. The second start on the same day then finds no
        // teenMode dialog.
        SPUtils.getInstance().clear();
        MainActivity main = MainActivityTest.start();
        TeenModeDialog prompt = (TeenModeDialog) main.getSupportFragmentManager().findFragmentByTag("teenMode");
        prompt.rootView.findViewById(R.id.teenModeEnterBt).performClick();
        assertEquals(TeenModeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertNull(MainActivityTest.start().getSupportFragmentManager().findFragmentByTag("teenMode"));
    }

    @Test
    public void aPinTurnsItOnAndOnlyThatPinTurnsItOff() {
        SPUtils.getInstance().clear();
        // The first-open flag is set to false before the status screen is built.
        PreferenceLocalDataSource.INSTANCE.setKeyFirstOpen(false);
        TeenModeActivity status = Robolectric.buildActivity(TeenModeActivity.class).setup().get();
        status.findViewById(R.id.teenModeEnterBt).performClick();
        TeenModeSetActivity set = enterPin(shadowOf(status).getNextStartedActivity(), "1234");

        assertTrue(PreferenceLocalDataSource.INSTANCE.getTeenMode());
        assertEquals("1234", PreferenceLocalDataSource.INSTANCE.getTeenPwd());
        assertEquals("1", childFlagOfTheNextStart(set));

        // The same close intent builds both PIN screens. The wrong PIN keeps the screen open and
        // the mode on; the stored PIN finishes the screen and turns the mode off.
        Intent close = new Intent().putExtra("closeTeenMode", true);
        assertFalse(enterPin(close, "4321").isFinishing());
        assertTrue(PreferenceLocalDataSource.INSTANCE.getTeenMode());
        TeenModeSetActivity closed = enterPin(close, "1234");
        assertTrue(closed.isFinishing());
        assertFalse(PreferenceLocalDataSource.INSTANCE.getTeenMode());
        assertEquals("0", childFlagOfTheNextStart(closed));
    }

    @Test
    public void atNightTheMainScreenAsksForThePin() {
        SPUtils.getInstance().clear();
        PreferenceLocalDataSource.INSTANCE.setTeenMode(true);
        PreferenceLocalDataSource.INSTANCE.setTeenPwd("1234");
        // At noon, teen mode alone does not stop the main screen.
        atHour(12);
        assertFalse(MainActivityTest.start().isFinishing());

        // At 23 the main screen finishes and starts the PIN screen instead.
        atHour(23);
        MainActivity night = MainActivityTest.start();
        assertTrue(night.isFinishing());
        Intent check = shadowOf(night).getNextStartedActivity();
        assertEquals(TeenModeSetActivity.class.getName(), check.getComponent().getClassName());
        assertFalse(enterPin(check, "4321").isFinishing());
        // The correct PIN starts a screen whose intent carries EXTRA_CHECK_TEEN_MODE_LOGIN. The
        // same intent, retargeted at MainActivity, lets it start at 23 without finishing, because
        // the zone is restored only after the test.
        Intent welcome = shadowOf(enterPin(check, "1234")).getNextStartedActivity();
        assertTrue(welcome.getBooleanExtra(MainActivity.EXTRA_CHECK_TEEN_MODE_LOGIN, false));
        assertFalse(Robolectric.buildActivity(MainActivity.class, welcome.setClass(night, MainActivity.class)).setup().get().isFinishing());
    }
}
