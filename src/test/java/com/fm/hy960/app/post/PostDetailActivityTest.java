/*
 * Tests the post detail screen through the Screens base helpers, which log a user in, build a host
 * activity and return the activity that host started. Posts are opened either from the community
 * feed or with PostDetailActivity.startWithId. Comments and likes are then checked in the
 * inherited server's store. Screens.texts is also called with its result discarded after steps
 * that load content, before views are read.
 */
package com.fm.hy960.app.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fm.hy960.R;
import com.fm.hy960.app.Screens;
import com.fm.hy960.app.community.CommunityFragment;
import com.fm.hy960.widget.CommentDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PostDetailActivityTest extends Screens {
    @Test
    public void aFeedPostOpensWithItsCommentsAndTakesANewOne() {
        Screens.login(1L);
        AppCompatActivity host = Screens.host();
        // commitNow adds the community fragment synchronously, so its feed can be looked up right
        // away.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, CommunityFragment.newInstance()).commitNow();
        Screens.texts(host.getWindow().getDecorView());
        RecyclerView feed = host.findViewById(R.id.rv_news);
        // feedRow returns the adapter position of post 1 in the feed.
        int row = Screens.feedRow(feed, 1);
        feed.findViewHolderForAdapterPosition(row).itemView.performClick();
        PostDetailActivity detail = Screens.started(host, PostDetailActivity.class);
        List<String> shown = Screens.texts(detail.getWindow().getDecorView());
        // The message carries the whole text list, so a failure shows what the screen did display.
        assertTrue(shown.toString(), shown.contains("本周共读《三国演义》第一回，欢迎来聊。") && shown.contains("已经听完第一回了") && shown.contains("打卡"));

        CommentDialog dialog = openCommentDialog(detail);
        ((EditText) dialog.rootView.findViewById(R.id.et_content)).setText("说得好");
        dialog.rootView.findViewById(R.id.tv_send).performClick();
        // The comment is stored once against post 1 and then appears on the detail screen.
        assertEquals(1, commentsOnPost1("说得好"));
        assertTrue(Screens.texts(detail.getWindow().getDecorView()).contains("说得好"));
    }

    @Test
    public void aLikeIsStoredOnceAndCounted() {
        Screens.login(6L);
        AppCompatActivity from = Screens.host();
        PostDetailActivity.startWithId(from, 3);
        PostDetailActivity detail = Screens.started(from, PostDetailActivity.class);
        TextView likes = detail.findViewById(R.id.tv_like_count);
        Screens.texts(detail.getWindow().getDecorView());
        // The count is parsed before tapping so the later value can be compared with it.
        int before = Integer.parseInt(likes.getText().toString());
        likes.performClick();
        likes.performClick();
        // After two taps the count is one above where it started, the icon is selected and a
        // single praise row exists for user 6 on post 3.
        assertEquals(String.valueOf(before + 1), likes.getText().toString());
        assertTrue(likes.isSelected());
        assertEquals(1, server.store().count("praises", p -> p.getLongValue("user_id") == 6 && "post".equals(p.getString("origin")) && p.getLongValue("origin_id") == 3));
    }

    @Test
    public void theKeyboardSendKeySendsTheComment() {
        Screens.login(1L);
        AppCompatActivity from = Screens.host();
        PostDetailActivity.startWithId(from, 1);
        PostDetailActivity detail = Screens.started(from, PostDetailActivity.class);
        Screens.texts(detail.getWindow().getDecorView());
        EditText input = openCommentDialog(detail).rootView.findViewById(R.id.et_content);
        input.setText("第一回真精彩");
        // The keyboard's send action submits the comment just as the send button does.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals(1, commentsOnPost1("第一回真精彩"));
    }

    /** Taps the comment hint and returns the input dialog it shows. */
    private static CommentDialog openCommentDialog(PostDetailActivity detail) {
        detail.findViewById(R.id.tv_comment_hint).performClick();
        Screens.texts(detail.getWindow().getDecorView());
        // The dialog is found by its "input" tag; the cast assumes the hint tap has added it.
        return (CommentDialog) detail.getSupportFragmentManager().findFragmentByTag("input");
    }

    /**
     * Counts only comments on post 1 with exactly this text, so each test checks one insert.
     */
    private int commentsOnPost1(String text) {
        return server.store().count("comments", c -> "post".equals(c.getString("origin")) && c.getLongValue("origin_id") == 1 && text.equals(c.getString("content")));
    }
}
