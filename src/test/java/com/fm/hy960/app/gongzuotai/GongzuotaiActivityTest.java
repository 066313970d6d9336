/*
 * Covers the anchor workbench: its figures loaded from the server, its help and profit links, and
 * every entry that opens another screen. The `mine()` helper builds the Mine tab in a host
 * activity so the workbench can be reached from there. Each check takes the next started intent
 * from the Robolectric shadow, which removes it, so every tap is checked against only the intent
 * it produced.
 */
package com.fm.hy960.app.gongzuotai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.fm.hy960.R;
import com.fm.hy960.app.Screens;
import com.fm.hy960.app.circle.manage.CircleManageActivity;
import com.fm.hy960.app.gongzuotai.bgmusic.BgMusicActivity;
import com.fm.hy960.app.gongzuotai.liveTransaction.LiveTransactionActivity;
import com.fm.hy960.app.gongzuotai.profit.MyProfitActivity;
import com.fm.hy960.app.mine.MineFragment;
import com.fm.hy960.app.mine.MyRecordActivity;
import com.fm.hy960.app.mine.MyWorksActivity;
import com.fm.hy960.app.web.AdWebActivity;
import com.fm.hy960.data.GlobalDataRepository;
import com.fm.hy960.wky.AppState;
import com.fm.hy960.wky.ui.capturestart.CaptureStartActivity;
import com.fm.hy960.wky.ui.captureyuyue.CaptureYuyueActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.StubServer;
import server.TestServer;

@RunWith(RobolectricTestRunner.class)
public class GongzuotaiActivityTest {

    /** The Mine tab, where the workbench, feedback and transaction entries are. */
    public static AppCompatActivity mine() {
        AppState.setAppContext(RuntimeEnvironment.getApplication()); // as the start does once the agreement is accepted
        AppCompatActivity host = Screens.host();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MineFragment()).commitNow();
        return host;
    }

    @Test
    public void dashboardShowsTheAnchorsFiguresAndOpensHelpOnTheServer() {
        // `TestServer.get()` must run before login so that requests go to the stub server, whose
        // store and base URL are used below.
        StubServer server = TestServer.get();
        TestServer.login("13800000002");
        AppCompatActivity host = mine(); // an anchor's workbench entry
        host.findViewById(R.id.tv_workbench).performClick();
        // Opening the workbench from the Mine tab's entry checks the real route, not only the
        // activity alone.
        GongzuotaiActivity activity = Screens.started(host, GongzuotaiActivity.class);

        // The name is checked without waiting, unlike the money totals, which arrive
        // asynchronously.
        assertEquals("主播阿杰", activity.userNameText.getText().toString());
        // The totals come from a server call, so the test polls until the total reads 23.90 before
        // checking the figures filled in beside it.
        assertTrue(TestServer.waitFor(() -> "23.90".contentEquals(activity.totalMoneyText.getText())));
        assertEquals("15.90", activity.balanceMoneyText.getText().toString());
        assertEquals("0.00", activity.monthMoneyText.getText().toString()); // the seeded income is from earlier months

        activity.findViewById(R.id.v_zbsc).performClick();
        Intent help = shadowOf(activity).getNextStartedActivity();
        assertEquals(AdWebActivity.class.getName(), help.getComponent().getClassName());
        // The help page URL is the server base URL, the help path and the logged-in user's token
        // joined together.
        assertEquals(server.baseUrl() + "h5/help/opweb/" + GlobalDataRepository.INSTANCE.getUserToken(), help.getStringExtra("url"));
        activity.findViewById(R.id.wdsy_zk).performClick();
        assertEquals(MyProfitActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void everyEntryOpensItsScreen() {
        TestServer.get();
        TestServer.login("13800000002");
        AppState.setAppContext(RuntimeEnvironment.getApplication());
        // This test builds the workbench directly, without the Mine tab; it only needs the app
        // context set.
        GongzuotaiActivity activity = Robolectric.buildActivity(GongzuotaiActivity.class).setup().get();
        // Each pair holds a view id and the activity class its tap must start.
        Object[][] entries = {{R.id.my_zuopin, MyWorksActivity.class}, {R.id.v_circle_manage, CircleManageActivity.class},
                {R.id.jilu, LiveTransactionActivity.class}, {R.id.v_background_music, BgMusicActivity.class}, {R.id.my_luyin, MyRecordActivity.class}};
        for (Object[] entry : entries) {
            activity.findViewById((Integer) entry[0]).performClick();
            assertEquals(((Class<?>) entry[1]).getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        Object[][] options = {{R.id.image_btn, CaptureYuyueActivity.class}, {R.id.photo_btn, CaptureStartActivity.class}}; // go live: book, or now
        for (Object[] option : options) {
            // The go-live dialog closes when an option is picked, so it is reopened for every
            // option.
            activity.findViewById(R.id.my_zhibo).performClick();
            ShadowDialog.getLatestDialog().findViewById((Integer) option[0]).performClick();
            assertEquals(((Class<?>) option[1]).getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
