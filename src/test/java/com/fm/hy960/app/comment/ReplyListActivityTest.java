/*
 * Opens the reply thread screen with incomplete caller data. Once it gets a comment bean carrying
 * only its id, so the screen must load the comment, its count and its replies itself. Once it gets
 * an id that the seed has no comment for.
 */
package com.fm.hy960.app.comment;

import static org.junit.Assert.assertTrue;

import androidx.appcompat.app.AppCompatActivity;

import com.fm.hy960.R;
import com.fm.hy960.app.Screens;
import com.fm.hy960.bean.CommentBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** A comment handed over without its user (and so without a comment type): the thread fetches it instead of failing. */
@RunWith(RobolectricTestRunner.class)
public class ReplyListActivityTest extends Screens {
    @Test
    public void aCommentWithoutItsUserIsFetchedWithItsReplies() {
        AppCompatActivity from = Screens.host();
        CommentBean comment = new CommentBean();
        comment.setId(3);
        // Only the id is set on the bean. The header text '2条评论' and both replies must still
        // appear, so they come from the server rather than from the bean.
        ReplyListActivity.startCommentReplyList(from, comment);
        ReplyListActivity screen = Screens.started(from, ReplyListActivity.class);
        List<String> shown = Screens.texts(screen.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(List.of("2条评论", "讲得生动，期待更新", "谢谢支持，每周更新", "支持主播")));
    }

    @Test
    public void theReplyHintDoesNothingWhileTheCommentIsUnknown() {
        AppCompatActivity from = Screens.host();
        // Id 9999 with origin 'mdComment' leaves the comment unloaded. A click on the reply hint
        // is then expected to finish the screen.
        ReplyListActivity.startReplyListById(from, 9999, "mdComment");
        ReplyListActivity screen = Screens.started(from, ReplyListActivity.class);
        screen.findViewById(R.id.tv_comment_hint).performClick();
        assertTrue(screen.isFinishing());
    }
}
