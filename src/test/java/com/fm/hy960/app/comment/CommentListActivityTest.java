/*
 * Drives the comment list screen against the test server's seeded data, opening it for an article,
 * an album and a programme through its three start methods and reading the texts it shows. Clicks
 * in the first test are checked against the rows written to the store's praises and comments
 * tables. A user is logged in before the screen starts because those rows are matched on that
 * user's id, 6.
 */
package com.fm.hy960.app.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fm.hy960.R;
import com.fm.hy960.app.Screens;
import com.fm.hy960.bean.NewsDetailBean;
import com.fm.hy960.bean.WorkDetailBean;
import com.fm.hy960.bean.WorkItemDetailBean;
import com.fm.hy960.widget.CommentDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** An article's comments: both shown, one liked, a new one written (not an empty one); an album's and a programme's. */
@RunWith(RobolectricTestRunner.class)
public class CommentListActivityTest extends Screens {
    @Test
    public void showsTheCommentsLikesOneAndAddsOne() {
        Screens.login(6L);
        AppCompatActivity from = Screens.host();
        NewsDetailBean news = new NewsDetailBean();
        news.setId(1);
        CommentListActivity.startForNews(from, news);
        CommentListActivity screen = Screens.started(from, CommentListActivity.class);
        List<String> shown = Screens.texts(screen.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(List.of("终于可以晚上游湖了", "周末就去")));

        RecyclerView list = screen.findViewById(R.id.rv_news);
        // The test does not assume a row order. If '周末就去' comes before the other comment in the
        // shown texts, its row is child 0, otherwise child 1. The like is then expected on the
        // comment with origin_id 2.
        list.getChildAt(shown.indexOf("周末就去") < shown.indexOf("终于可以晚上游湖了") ? 0 : 1).findViewById(R.id.v_like).performClick();
        assertEquals(1, server.store().count("praises", p -> p.getLongValue("user_id") == 6 && "mdComment".equals(p.getString("origin")) && p.getLongValue("origin_id") == 2));

        screen.findViewById(R.id.tv_comment_hint).performClick();
        Screens.texts(screen.getWindow().getDecorView());
        // The dialog is taken as the first fragment of the activity's manager. This relies on no
        // other fragment having been added before the hint was clicked. The discarded texts call
        // just before it runs between the click and this lookup.
        CommentDialog dialog = (CommentDialog) screen.getSupportFragmentManager().getFragments().get(0);
        // The count taken before sending lets the empty send be checked as no change in size,
        // whatever the seed holds.
        int before = server.store().rows("comments").size();
        dialog.rootView.findViewById(R.id.tv_send).performClick();
        assertEquals("an empty comment is not sent", before, server.store().rows("comments").size());
        ((EditText) dialog.rootView.findViewById(R.id.et_content)).setText("好消息");
        // With content set, the same send button must add exactly one comments row for article 1
        // with that content.
        dialog.rootView.findViewById(R.id.tv_send).performClick();
        assertEquals(1, server.store().count("comments", c -> "article".equals(c.getString("origin")) && c.getLongValue("origin_id") == 1 && "好消息".equals(c.getString("content"))));
        // After the send, the list shows the new content at index 2 of its texts.
        assertEquals("好消息", Screens.texts(list).get(2));
    }

    @Test
    public void anAlbumsAndAProgrammesCommentsAreListed() {
        AppCompatActivity from = Screens.host();
        WorkDetailBean album = new WorkDetailBean();
        album.setId(1);
        CommentListActivity.startForWork(from, album);
        List<String> shown = Screens.texts(Screens.started(from, CommentListActivity.class).getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(List.of("讲得生动，期待更新", "每天通勤必听")));

        WorkItemDetailBean programme = new WorkItemDetailBean();
        programme.setId(1);
        CommentListActivity.startForWorkItem(from, programme);
        shown = Screens.texts(Screens.started(from, CommentListActivity.class).getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(List.of("声音很好听", "三结义太经典了")));
    }
}
