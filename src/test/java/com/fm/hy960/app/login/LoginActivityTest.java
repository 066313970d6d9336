/*
 * Drives the login screen against the test server, with a fresh activity built in @Before after
 * the session token is cleared. It covers login by SMS code, where the code is read from the
 * server store, and login by password, where a five-character password is refused locally. It also
 * covers the WeChat button, which needs the agreement box ticked, and the user agreement link.
 * Success is judged by the screen finishing and by the state of the GlobalDataRepository session.
 */
package com.fm.hy960.app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static server.TestServer.waitFor;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.fm.hy960.R;
import com.fm.hy960.app.web.AdWebActivity;
import com.fm.hy960.data.GlobalDataRepository;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;
import server.TestServer;

/** Logging in from the login screen against the stand-in: SMS code, password, WeChat, the agreement pages. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * Gives the tests the SMS codes that were issued and the server base URL used by the agreement
     * link.
     */
    private final StubServer server = TestServer.get();
    private LoginActivity screen;

    @Before
    public void open() {
        // GlobalDataRepository is a shared singleton, so the token is blanked before each build so
        // that every test starts signed out.
        GlobalDataRepository.INSTANCE.setUserToken("");
        screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private void type(int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Every login attempt ticks the agreement box first, so a refusal seen in the tests comes from
     * the phone number or password and not from the agreement.
     */
    private void login() {
        ((CheckBox) screen.findViewById(R.id.tv_agree_title)).setChecked(true);
        screen.findViewById(R.id.tv_login).performClick();
    }

    @Test
    public void smsCodeLogsIn() {
        type(R.id.et_phone, "13800000004");
        // Tapping the countdown view requests the code; success shows up only as a toast once the
        // server answers, which is why the test waits for it.
        screen.findViewById(R.id.v_count_down).performClick();
        assertTrue(waitFor(() -> screen.getString(R.string.login_code_send_success).equals(ShadowToast.getTextOfLatestToast())));
        // Reading the code from the server store makes the typed code equal to the one the server
        // issued for this number.
        type(R.id.et_code, server.store().smsCode("13800000004"));
        login();

        // The screen finishing is the sign of a successful login; the session's nickname is then
        // the one that the server holds for this number.
        assertTrue(waitFor(screen::isFinishing));
        assertEquals("阿花", GlobalDataRepository.INSTANCE.getLoginUserInfo().getNickname());
    }

    @Test
    public void aWrongMobileGetsNoCode() {
        // A seven-digit number is rejected before any request: the toast can be read at once
        // without waiting, and the store has no code for it.
        type(R.id.et_phone, "1380000");
        screen.findViewById(R.id.v_count_down).performClick();

        assertEquals(screen.getString(R.string.login_mobile_error), ShadowToast.getTextOfLatestToast());
        assertNull(server.store().smsCode("1380000"));
    }

    @Test
    public void passwordLogsInAndAShortOneIsRefused() {
        screen.findViewById(R.id.tv_login_by_password).performClick();
        type(R.id.et_phone, "13800000001");
        // Five characters are refused and six are accepted on the next try, which puts the lower
        // bound of the password length at six.
        type(R.id.et_password, "12345");
        login();
        assertEquals(screen.getString(R.string.login_password_error), ShadowToast.getTextOfLatestToast());

        type(R.id.et_password, "123456");
        login();
        assertTrue(waitFor(screen::isFinishing));
        assertTrue(GlobalDataRepository.INSTANCE.isUserLogin());
    }

    @Test
    public void wechatWaitsForTheAgreementAndReportsTheSignInAnswer() {
        // The first tap comes before the agreement is ticked and gets only the agreement toast.
        screen.findViewById(R.id.iv_weichat).performClick();
        assertEquals("请阅读并同意《用户协议》和《隐私政策》", ShadowToast.getTextOfLatestToast());

        ((CheckBox) screen.findViewById(R.id.tv_agree_title)).setChecked(true);
        screen.findViewById(R.id.iv_weichat).performClick();

        // The sign-in stand-in has no WeChat client: its failure reaches the screen, the loading goes.
        assertEquals(screen.getString(R.string.login_wechat_error), ShadowToast.getTextOfLatestToast());
        // After the failed sign-in, the loading dialog field is set back to null and no session is
        // stored.
        assertNull(screen.loadingDialog);
        assertFalse(GlobalDataRepository.INSTANCE.isUserLogin());
    }

    @Test
    public void theUserAgreementOpensTheServersPage() {
        screen.findViewById(R.id.tv_user_agreement).performClick();

        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(AdWebActivity.class.getName(), page.getComponent().getClassName());
        // The agreement page URL is built from the server base URL plus "h5/help/reg", so the page
        // follows whichever server the app points at.
        assertEquals(server.baseUrl() + "h5/help/reg", page.getStringExtra("url"));
    }
}
