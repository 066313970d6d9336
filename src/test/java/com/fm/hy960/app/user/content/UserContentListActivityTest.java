/*
 * Robolectric tests of the screen that lists all of a user's albums, subscriptions or lives. It is
 * opened either from a profile's more buttons or directly with UserContentListActivity.start,
 * which takes a user id and a list kind. Screens.texts is called for its effect even when its
 * result is unused, before clicks and lookups on a freshly started screen. Rows are checked
 * through their shown texts, and in the empty case through the iv_no_data view.
 */
package com.fm.hy960.app.user.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.fm.hy960.R;
import com.fm.hy960.app.Screens;
import com.fm.hy960.app.home.live.LiveAdapter;
import com.fm.hy960.app.user.detail.UserDetailActivity;
import com.fm.hy960.wky.ui.LiveRoomActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import server.TestServer;

/** A user's full lists: albums from a creator's works tab, subscriptions from the info tab (none: the empty page), and lives. */
@RunWith(RobolectricTestRunner.class)
public class UserContentListActivityTest extends Screens {
    @Test
    public void albumsAndSubscriptionsOpenFromTheProfile() {
        Screens.login(1L);
        UserDetailActivity creator = profile(2);
        ((ViewPager) creator.findViewById(R.id.vp_content)).setCurrentItem(1);
        Screens.texts(creator.getWindow().getDecorView());
        creator.findViewById(R.id.tv_work_more).performClick();
        UserContentListActivity albums = Screens.started(creator, UserContentListActivity.class);
        assertTrue(Screens.texts(albums.getWindow().getDecorView()).containsAll(List.of("三国演义精讲", "相声集锦")));

        UserDetailActivity me = profile(1);
        // Profile 1 is the logged-in user's own page, so its gift button is not shown.
        assertFalse("no gifts to oneself", me.findViewById(R.id.dashang).isShown());
        me.findViewById(R.id.tv_sort_more).performClick();
        UserContentListActivity subscriptions = Screens.started(me, UserContentListActivity.class);
        assertTrue(Screens.texts(subscriptions.getWindow().getDecorView()).containsAll(List.of("三国演义精讲", "城市故事")));

        AppCompatActivity from = Screens.host();
        // User 6 has no subscriptions, so the list shows the empty page instead of rows.
        UserContentListActivity.start(from, 6, "subscribe");
        UserContentListActivity none = Screens.started(from, UserContentListActivity.class);
        Screens.texts(none.getWindow().getDecorView());
        assertNotNull(none.findViewById(R.id.iv_no_data));
    }

    @Test
    public void aUsersLivesAreListedAndOneIsEntered() {
        // Adds a live for user 6 to the store, so the list holds both it and the seeded 情感树洞.
        server.store().insert("lives", new JSONObject().fluentPut("user_id", 6).fluentPut("class_id", 32).fluentPut("name", "树洞回声")
                .fluentPut("status", 2).fluentPut("room_id", "").fluentPut("appoint_time", "2030-01-01 20:00:00").fluentPut("notice", 1));
        Screens.login(1L);
        AppCompatActivity from = Screens.host();
        UserContentListActivity.start(from, 6, "live");
        UserContentListActivity lives = Screens.started(from, UserContentListActivity.class);
        assertTrue(Screens.texts(lives.getWindow().getDecorView()).containsAll(List.of("树洞回声", "情感树洞")));

        RecyclerView list = lives.findViewById(R.id.rv_news);
        int row = 0;
        while (!"情感树洞".equals(((LiveAdapter) list.getAdapter()).items.get(row).getName())) row++;
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        // The next activity starts only after asynchronous work, so the test polls for it instead
        // of reading it at once.
        assertTrue(TestServer.waitFor(() -> shadowOf(lives).peekNextStartedActivity() != null));
        assertEquals(LiveRoomActivity.class.getName(), shadowOf(lives).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Opens a user's profile from a fresh host and reads its texts once before returning it, the
     * same step the tests take after opening other screens.
     */
    private static UserDetailActivity profile(long userId) {
        AppCompatActivity from = Screens.host();
        UserDetailActivity.startWithWorkId(from, userId);
        UserDetailActivity profile = Screens.started(from, UserDetailActivity.class);
        Screens.texts(profile.getWindow().getDecorView());
        return profile;
    }
}
