/*
 * Tests the account screens with real requests to the test server. This class does not extend
 * Screens, so no in-line schedulers are installed and every server-side effect is polled with
 * waitFor, which reports whether the condition came true. Each test signs in its own phone number,
 * so a changed mobile number or password does not affect the others. SMS codes are read from the
 * store rather than from the screen.
 */
package com.fm.hy960.app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static server.TestServer.waitFor;

import android.widget.EditText;
import android.widget.TextView;

import com.fm.hy960.R;
import com.fm.hy960.data.GlobalDataRepository;
import com.fm.hy960.data.source.remote.ApiDataSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;
import server.TestServer;

/** Account and security: the bound phone, changing it, changing the password by SMS code. */
@RunWith(RobolectricTestRunner.class)
public class AccountActivityTest {
    private final StubServer server = TestServer.get();

    @Test
    public void showsTheBoundPhoneAndOpensItsScreens() {
        TestServer.login("13800000003");
        AccountActivity screen = Robolectric.buildActivity(AccountActivity.class).setup().get();

        assertEquals("13800000003", ((TextView) screen.findViewById(R.id.tv_phone)).getText().toString());
        screen.findViewById(R.id.v_password).performClick();
        assertEquals(PasswordActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aNewPhoneIsBoundWithItsCode() {
        // Keeps the user's id so the store can be checked after the number changes.
        long me = TestServer.login("13700000005").getUser().getId();
        MobileActivity screen = Robolectric.buildActivity(MobileActivity.class).setup().get();
        // tv_change brings up the new-number form. The code request for the typed number must
        // reach the store before the code can be typed in.
        screen.findViewById(R.id.tv_change).performClick();
        ((EditText) screen.findViewById(R.id.et_phone)).setText("13900000005");
        screen.findViewById(R.id.v_count_down).performClick();
        assertTrue(waitFor(() -> server.store().smsCode("13900000005") != null));
        ((EditText) screen.findViewById(R.id.et_code)).setText(server.store().smsCode("13900000005"));
        screen.findViewById(R.id.tv_submit).performClick();

        // Finishing marks success. Both the store's user row and the cached login info must then
        // carry the new number.
        assertTrue(waitFor(screen::isFinishing));
        assertEquals("13900000005", server.store().user(me).getString("mobile"));
        assertEquals("13900000005", GlobalDataRepository.INSTANCE.getLoginUserInfo().getMobile());
    }

    @Test
    public void theNewPasswordLogsInAndTheOldOneNoLonger() {
        TestServer.login("13700000006");
        PasswordActivity screen = Robolectric.buildActivity(PasswordActivity.class).setup().get();
        screen.findViewById(R.id.v_count_down).performClick();
        assertTrue(waitFor(() -> server.store().smsCode("13700000006") != null));
        ((EditText) screen.findViewById(R.id.et_code)).setText(server.store().smsCode("13700000006"));
        ((EditText) screen.findViewById(R.id.et_password)).setText("654321");
        screen.findViewById(R.id.tv_submit).performClick();

        assertTrue(waitFor(screen::isFinishing));
        // blockingFirst waits for each login answer. The new password must get code 10000, and the
        // old password 123456 must get any other code.
        assertEquals("10000", ApiDataSource.INSTANCE.loginByPassword("13700000006", "654321").blockingFirst().getCode());
        assertNotEquals("10000", ApiDataSource.INSTANCE.loginByPassword("13700000006", "123456").blockingFirst().getCode());
    }
}
