/*
 * Checks the fans list of a user opened by id: the texts the screen shows, in order, and following
 * a fan back. It also checks that a user with no fans gets the empty view and a zero count. The
 * `server` store and the `Screens` helpers come from the `Screens` base class.
 */
package com.fm.hy960.app.fanslist;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fm.hy960.R;
import com.fm.hy960.app.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FansListActivityTest extends Screens {
    @Test
    public void showsTheFansAndFollowsOneBack() {
        // Following back writes a `follows` row for the logged-in user, so user 2 must be logged
        // in before the screen opens.
        Screens.login(2L);
        FansListActivity screen = Robolectric.buildActivity(FansListActivity.class, new Intent().putExtra("userId", 2)).setup().get();
        // The texts run top to bottom: the back label, the header with the fan count, then a name,
        // a count and a follow button for each fan, then the end-of-list footer.
        assertEquals(Arrays.asList("返回", "全部粉丝 2人", "阿花", "0", "关注", "听友小林", "0", "关注", "没有更多了"), Screens.texts(screen.getWindow().getDecorView()));

        RecyclerView list = screen.findViewById(R.id.rv_news);
        // The first row is the fan with id 4, so tapping its follow button must add exactly one
        // row from user 2 to user 4.
        list.getChildAt(0).findViewById(R.id.v_subscribe).performClick();
        assertEquals(1, server.store().count("follows", f -> f.getLongValue("user_id") == 2 && f.getLongValue("follow_id") == 4));
    }

    @Test
    public void aUserWithoutFansGetsTheEmptyView() {
        // No user is logged in here, and user 6 has no fans in the seeded store.
        FansListActivity screen = Robolectric.buildActivity(FansListActivity.class, new Intent().putExtra("userId", 6)).setup().get();
        Screens.texts(screen.getWindow().getDecorView());
        assertEquals("全部粉丝 0人", ((TextView) screen.findViewById(R.id.allfans)).getText().toString());
        // With no fans, the container holds a single child, the empty view, and no list rows.
        assertEquals(1, ((ViewGroup) screen.findViewById(R.id.container)).getChildCount());
    }
}
