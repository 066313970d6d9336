/*
 * Checks the message centre end to end against the stub server: the comment and like counts it
 * shows must equal the item counts of the lists its rows open. It also checks that tapping a
 * comment opens the post it was made on, and that a user with no comments gets the empty page.
 * Each screen is found through `Screens.started`, following the intent its predecessor fired, so
 * the steps must run in the order written.
 */
package com.fm.hy960.app.xiaoxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fm.hy960.R;
import com.fm.hy960.app.Screens;
import com.fm.hy960.app.post.PostDetailActivity;
import com.fm.hy960.app.xiaoxi.atme.AtMeAdapter;
import com.fm.hy960.app.xiaoxi.pinglun.PinglunActivity;
import com.fm.hy960.app.xiaoxi.zan.ZanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The message centre's counts match the comment and like lists it opens; a comment on a post opens the post. */
@RunWith(RobolectricTestRunner.class)
public class XiaoxiActivityTest extends Screens {
    @Test
    public void commentsAndLikesOnMyContentAreListedAndCounted() {
        // User 2 is the account whose content has comments and likes in the server's data; the
        // counts read below depend on that choice.
        Screens.login(2L);
        XiaoxiActivity messages = Robolectric.buildActivity(XiaoxiActivity.class).setup().get();
        Screens.texts(messages.getWindow().getDecorView());
        // Counts are kept as the text the badges show, so the later check compares strings, e.g.
        // badge "3" against `String.valueOf(3)` for three adapter items.
        String comments = ((TextView) messages.findViewById(R.id.pinlun_wd)).getText().toString();
        String likes = ((TextView) messages.findViewById(R.id.zan_wd)).getText().toString();

        messages.findViewById(R.id.pinlun_view).performClick();
        PinglunActivity pinglun = Screens.started(messages, PinglunActivity.class);
        List<String> shown = Screens.texts(pinglun.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(List.of("声音很好听", "打卡", "动态：本周共读《三国演义》第一回，欢迎来聊。")));
        assertEquals(comments, String.valueOf(pinglun.adapter.items.size()));
        RecyclerView list = pinglun.findViewById(R.id.rv_news);
        // Scans the visible rows in order until one contains the comment text "打卡", so the click
        // below hits that comment wherever the server sorts it.
        int row = 0;
        while (!Screens.texts(list.getChildAt(row)).contains("打卡")) row++;
        list.getChildAt(row).performClick();
        PostDetailActivity post = Screens.started(pinglun, PostDetailActivity.class);
        assertTrue(Screens.texts(post.getWindow().getDecorView()).contains("本周共读《三国演义》第一回，欢迎来聊。"));

        // The message centre activity built above is still alive, so its like row can be clicked
        // after the comment screens were opened from it.
        messages.findViewById(R.id.zan_view).performClick();
        ZanActivity zan = Screens.started(messages, ZanActivity.class);
        shown = Screens.texts(zan.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(List.of("阿花", "听友小林", "赞了你")));
        assertEquals(likes, String.valueOf(zan.adapter.items.size()));
    }

    @Test
    public void noCommentsShowsTheEmptyPage() {
        // User 6 has no comments in the server's data, which is what makes the list fall back to
        // its empty-page text.
        Screens.login(6L);
        PinglunActivity pinglun = Robolectric.buildActivity(PinglunActivity.class).setup().get();
        assertTrue(Screens.texts(pinglun.getWindow().getDecorView()).contains("暂无任何消息"));
    }
}
