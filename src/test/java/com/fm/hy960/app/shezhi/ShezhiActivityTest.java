/*
 * Checks the settings screens against the stub server: logging out, clearing the image cache,
 * cancelling the account, and the about page with its agreement link. The server field starts the
 * shared TestServer for every test instance. TestServer.login makes a signed-in user before a
 * screen is built. Outcomes that arrive asynchronously, such as toasts or a screen finishing, are
 * polled with waitFor.
 */
package com.fm.hy960.app.shezhi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static server.TestServer.waitFor;

import android.widget.TextView;

import com.fm.hy960.R;
import com.fm.hy960.app.HyApplication;
import com.fm.hy960.app.web.AdWebActivity;
import com.fm.hy960.data.GlobalDataRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;
import server.TestServer;

/** Settings: log out, clear the image cache, cancel the account, the about page. */
@RunWith(RobolectricTestRunner.class)
public class ShezhiActivityTest {
    /**
     * Set per test instance, so the stub server is up before any test body builds a screen.
     */
    private final StubServer server = TestServer.get();

    @Test
    public void logOutClearsTheLogin() {
        TestServer.login("13800000001");
        ShezhiActivity screen = Robolectric.buildActivity(ShezhiActivity.class).setup().get();
        // Logout takes effect at once, so the login flag and finishing are checked right after the
        // click, without waiting.
        screen.findViewById(R.id.out).performClick();

        assertFalse(GlobalDataRepository.INSTANCE.isUserLogin());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void clearingTheImageCacheSaysSo() {
        ShezhiActivity screen = Robolectric.buildActivity(ShezhiActivity.class).setup().get();
        screen.findViewById(R.id.v_clean).performClick();

        // String.valueOf turns a missing toast text into "null", so the comparison is simply false
        // until the toast appears.
        assertTrue(waitFor(() -> "清理成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
    }

    @Test
    public void cancellingTheAccountLogsOutEverywhere() {
        long me = TestServer.login("13700000011").getUser().getId();
        // Third-party SDKs are initialised so the cancellation runs with them started.
        HyApplication.getInstance().initThirdPartySdks(); // as after the first-run agreement
        // Settings is opened first because cancelling the account must also close it, as the last
        // assertion checks.
        ShezhiActivity settings = Robolectric.buildActivity(ShezhiActivity.class).setup().get();
        ZhuxiaoActivity screen = Robolectric.buildActivity(ZhuxiaoActivity.class).setup().get();
        screen.findViewById(R.id.zhuxiao_btn).performClick();
        // queding_btn in the confirm dialog sends the cancellation.
        ShadowDialog.getLatestDialog().findViewById(R.id.queding_btn).performClick();

        assertTrue(waitFor(screen::isFinishing));
        assertEquals("账号已注销", ShadowToast.getTextOfLatestToast());
        // The stub server marks the user record with cancelled = 1.
        assertEquals(1, server.store().user(me).getIntValue("cancelled"));
        assertFalse(GlobalDataRepository.INSTANCE.isUserLogin());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void aboutShowsTheVersionAndItsLinks() {
        AboutActivity screen = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // tv_info shows the version text exactly as v1.3.4.
        assertEquals("v1.3.4", ((TextView) screen.findViewById(R.id.tv_info)).getText().toString());

        TextView agreement = screen.findViewById(R.id.xieyi);
        ((android.text.Spanned) agreement.getText()).getSpans(0, agreement.length(), android.text.style.ClickableSpan.class)[0].onClick(agreement);
        // The first ClickableSpan in xieyi opens AdWebActivity.
        assertEquals(AdWebActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
