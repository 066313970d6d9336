/*
 * A Robolectric test of AppRouter's content and item routing. Each call is made from one set-up
 * Activity, and the started Intent is read back from its shadow to check the target class and the
 * extras. The live-room case uses TestServer for the room lookup and waits for the start, which
 * comes after the server replies. It first clears the user token to force the login route, then
 * logs in and checks the room.
 */
package app.media4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.fm.hy960.app.Screens;
import com.fm.hy960.app.guide.GuideDetailActivity;
import com.fm.hy960.app.login.LoginActivity;
import com.fm.hy960.app.news.NewsDetailActivity;
import com.fm.hy960.app.player.PlayerActivity;
import com.fm.hy960.app.spot.SpotDetailActivity;
import com.fm.hy960.app.spot.SpotGroupActivity;
import com.fm.hy960.app.web.AdWebActivity;
import com.fm.hy960.app.work.WorkDetailActivity;
import com.fm.hy960.data.GlobalDataRepository;
import com.fm.hy960.wky.AppState;
import com.fm.hy960.wky.ui.LiveRoomActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.TestServer;

/** Content links (banners, ads, push, reposts) open their screens; a live room asks a logged-out user to log in. */
@RunWith(RobolectricTestRunner.class)
public class AppRouterTest {
    private final Activity from = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * getNextStartedActivity takes the oldest started Intent not yet read, so each check must use
     * up its own launch in order. A route that starts nothing makes this fail with a null pointer.
     */
    private String open(String type, String target) {
        AppRouter.openContent(from, type, target);
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void eachTypeOpensItsScreen() {
        assertEquals(NewsDetailActivity.class.getName(), open("article", "3"));
        assertEquals(PlayerActivity.class.getName(), open("program", "1"));
        assertEquals(WorkDetailActivity.class.getName(), open("proCollection", "1"));
        assertEquals(SpotDetailActivity.class.getName(), open("spot", "1"));
        assertEquals(SpotGroupActivity.class.getName(), open("spotGroup", "1"));
        // The web case also checks the url extra, so it reads the Intent directly instead of going
        // through open().
        AppRouter.openContent(from, "h5", "https://example.org/a");
        Intent page = shadowOf(from).getNextStartedActivity();
        assertEquals(AdWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://example.org/a", page.getStringExtra("url"));
        AppRouter.openItem(from, "guide", 1);
        assertEquals(GuideDetailActivity.class.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aLiveRoomNeedsALoginThenJoinsTheChannel() {
        TestServer.get();
        // With an empty token both openContent and openItem are expected to route to login.
        GlobalDataRepository.INSTANCE.setUserToken("");
        assertEquals(LoginActivity.class.getName(), open("live", "1"));
        AppRouter.openItem(from, "live", 1);
        assertEquals(LoginActivity.class.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());

        // After a login the same link must reach the room, and the launch comes only once the
        // server has answered, hence the wait below.
        Screens.login(6L);
        AppRouter.openContent(from, "live", "1");
        Intent[] room = new Intent[1];
        // The one-element array lets the lambda hand out the Intent it found.
        assertTrue(TestServer.waitFor(() -> (room[0] = shadowOf(from).getNextStartedActivity()) != null));
        assertEquals(LiveRoomActivity.class.getName(), room[0].getComponent().getClassName());
        // The room id and the title come from TestServer's seeded data, and AppState must hold the
        // room info that was fetched.
        assertEquals("100001", room[0].getStringExtra("ROOM_ID"));
        assertEquals("夜听三国", AppState.getRoomInfo().getBiaoti());
    }
}
