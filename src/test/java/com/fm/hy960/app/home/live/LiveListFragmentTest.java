/*
 * Tests the live-room list on a home tab against the test server, one case per session state. Each
 * test sets the session first, either by signing in or by signing out. It then builds the list
 * through list(), which starts the server clock, hosts the fragment and waits for the adapter to
 * fill. Next it taps a room by name with tap(). Results come from the activity's next started
 * intent, the latest toast and the server's store, so the store's "lives" table must hold the
 * rooms named here.
 */
package com.fm.hy960.app.home.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.fm.hy960.app.home.Screens;
import com.fm.hy960.app.login.LoginActivity;
import com.fm.hy960.bean.TabBean;
import com.fm.hy960.data.GlobalDataRepository;
import com.fm.hy960.wky.ui.LiveRoomActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;
import server.TestServer;

/** The home tab's live list (直播): a room on air is entered, a booked one is not on air, a guest signs in first. */
@RunWith(RobolectricTestRunner.class)
public class LiveListFragmentTest {
    /**
     * Each test reads this server's store before and after a tap, so the store and the screen have
     * to agree.
     */
    private final StubServer server = TestServer.get();

    private LiveListFragment list() {
        TestServer.runClock();
        TabBean tab = new TabBean();
        tab.id = 3;
        tab.name = "直播";
        LiveListFragment f = LiveListFragment.newInstance(tab);
        Screens.host(f);
        // Returning only once the adapter holds a room means tap() always has items to search; a
        // fetch that never lands fails here, not inside the tap.
        assertTrue(TestServer.waitFor(() -> f.adapter.items.size() > 0));
        return f;
    }

    private static void tap(LiveListFragment f, String name) {
        // This check keeps the while loop below in bounds: without a match it would walk past the
        // end and throw IndexOutOfBoundsException.
        assertTrue(f.adapter.items.stream().anyMatch(l -> name.equals(l.getName())));
        int i = 0;
        while (!name.equals(f.adapter.items.get(i).getName())) i++;
        // findViewHolderForAdapterPosition returns null for a row that has not been laid out, so
        // the row is scrolled into view before it is looked up.
        f.recyclerView.scrollToPosition(i);
        TestServer.waitFor(() -> true);
        f.recyclerView.findViewHolderForAdapterPosition(i).itemView.performClick();
    }

    @Test
    public void aRoomOnAirIsEnteredAfterTheImSignIn() {
        TestServer.login("13800000001");
        LiveListFragment f = list();
        // The count is read before the tap so that the last assertion checks an increase of
        // exactly one, for example 12 before and 13 after entering.
        int online = server.store().byId("lives", 1).getIntValue("onlineusercount");
        tap(f, "夜听三国");
        assertTrue(TestServer.waitFor(() -> shadowOf(f.getActivity()).peekNextStartedActivity() != null));
        Intent room = shadowOf(f.getActivity()).getNextStartedActivity();
        assertEquals(LiveRoomActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("100001", room.getStringExtra("ROOM_ID"));
        // Entering a room also signs the signed-in user into the IM service as "hy1".
        assertEquals("hy1", NIMClient.getService(AuthService.class).account());
        assertEquals(online + 1, server.store().byId("lives", 1).getIntValue("onlineusercount"));
    }

    @Test
    public void aRoomNotOnAirToastsThatItHasEnded() {
        TestServer.login("13800000001");
        LiveListFragment f = list();
        tap(f, "城市夜话");
        assertTrue(TestServer.waitFor(() -> "直播已结束".equals(ShadowToast.getTextOfLatestToast())));
        // A room that is off air gives only the toast; no activity intent is queued.
        assertEquals(null, shadowOf(f.getActivity()).getNextStartedActivity());
    }

    @Test
    public void aGuestIsSentToSignIn() {
        // Without a session, the same room tap that enters the room in the first test starts
        // LoginActivity instead.
        GlobalDataRepository.INSTANCE.loginOut();
        LiveListFragment f = list();
        tap(f, "夜听三国");
        assertEquals(LoginActivity.class.getName(), shadowOf(f.getActivity()).getNextStartedActivity().getComponent().getClassName());
    }
}
