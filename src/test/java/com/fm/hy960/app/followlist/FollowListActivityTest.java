/*
 * Reaches the following list the way a user does, from the Mine tab's follow entry, and checks the
 * followed users and an unfollow that needs confirming. It also checks the empty page for a user
 * who follows nobody. The seeded `follows` rows decide what the list shows, and removing one
 * happens only after the confirm dialog's button is pressed.
 */
package com.fm.hy960.app.followlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.fm.hy960.R;
import com.fm.hy960.app.Screens;
import com.fm.hy960.app.mine.MineFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import app.chat.dialog.ConfirmDialog;

/** Mine -> my following list: both followed users shown, one unfollowed after confirming; nobody followed shows the empty page. */
@RunWith(RobolectricTestRunner.class)
public class FollowListActivityTest extends Screens {
    @Test
    public void showsWhomIFollowAndUnfollowsOne() {
        // Seeds the follows before login and before the screen opens, so the first load already
        // sees both users, ids 3 and 4.
        for (long followed : new long[]{3, 4}) server.store().insert("follows", new JSONObject().fluentPut("user_id", 5).fluentPut("follow_id", followed));
        Screens.login(5L);
        AppCompatActivity host = Screens.host();
        // `commitNow` attaches the fragment at once, so its follow button can be found on the very
        // next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MineFragment()).commitNow();
        host.findViewById(R.id.tv_follow_btn).performClick();
        // The follow button starts `FollowListActivity` from the host, and `Screens.started`
        // returns that activity.
        FollowListActivity screen = Screens.started(host, FollowListActivity.class);
        List<String> shown = Screens.texts(screen.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(List.of("共关注 2人", "阿花", "城市之声")));

        RecyclerView list = screen.findViewById(R.id.rv_news);
        // Row order is not fixed, so the row of user 4 (阿花) is found from where its name falls
        // among the shown texts. If it comes before 城市之声 it is row 0, otherwise row 1.
        list.getChildAt(shown.indexOf("阿花") < shown.indexOf("城市之声") ? 0 : 1).findViewById(R.id.v_subscribe).performClick();
        ((ConfirmDialog) ShadowDialog.getLatestDialog()).confirmButton.performClick();
        // Only the confirmed unfollow of user 4 is removed. The follow of user 3 must stay, which
        // the next check proves.
        assertEquals(0, server.store().count("follows", f -> f.getLongValue("user_id") == 5 && f.getLongValue("follow_id") == 4));
        assertEquals(1, server.store().count("follows", f -> f.getLongValue("user_id") == 5 && f.getLongValue("follow_id") == 3));
    }

    @Test
    public void followingNobodyShowsTheEmptyPage() {
        // User 6 follows nobody, so the count reads 0 and the empty-page message is shown.
        FollowListActivity screen = Robolectric.buildActivity(FollowListActivity.class, new Intent().putExtra("userId", 6)).setup().get();
        List<String> shown = Screens.texts(screen.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(List.of("共关注 0人", "还未关注任何人")));
    }
}
