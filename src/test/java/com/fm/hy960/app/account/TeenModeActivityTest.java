package com.fm.hy960.app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.blankj.utilcode.util.SPUtils;
import com.fm.hy960.R;
import com.fm.hy960.app.welcome.WelcomeActivity;
import com.fm.hy960.data.source.local.PreferenceLocalDataSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Teen mode: turned on with a four-digit PIN, turned off only with that PIN. */
@RunWith(RobolectricTestRunner.class)
public class TeenModeActivityTest {
    private static TeenModeSetActivity enterPin(Intent intent, String pin) {
        TeenModeSetActivity screen = Robolectric.buildActivity(TeenModeSetActivity.class, intent).setup().get();
        int[] fields = {R.id.passwordEd1, R.id.passwordEd2, R.id.passwordEd3, R.id.passwordEd4};
        for (int i = 0; i < 4; i++) {
            ((EditText) screen.findViewById(fields[i])).setText(pin.substring(i, i + 1));
        }
        return screen;
    }

    @Test
    public void aPinTurnsItOnAndOnlyThatPinTurnsItOff() {
        SPUtils.getInstance().clear();
        TeenModeActivity status = Robolectric.buildActivity(TeenModeActivity.class).setup().get();
        status.findViewById(R.id.teenModeEnterBt).performClick();
        TeenModeSetActivity set = enterPin(shadowOf(status).getNextStartedActivity(), "1234");

        assertTrue(PreferenceLocalDataSource.INSTANCE.getTeenMode());
        assertEquals("1234", PreferenceLocalDataSource.INSTANCE.getTeenPwd());
        assertEquals(WelcomeActivity.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());

        Intent close = new Intent().putExtra("closeTeenMode", true);
        assertFalse(enterPin(close, "4321").isFinishing());
        assertTrue(PreferenceLocalDataSource.INSTANCE.getTeenMode());
        assertTrue(enterPin(close, "1234").isFinishing());
        assertFalse(PreferenceLocalDataSource.INSTANCE.getTeenMode());
    }
}
