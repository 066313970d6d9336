/*
 * Exercises the post rows shared by a circle's page and the community feed, and the more menu on a
 * post's own page. Posts are inserted into circle 1 by user 4, so user 2, logged in for the owner
 * test, can delete them both from the list and from the detail page. User 1 in the feed sees no
 * delete control and instead shares or reports. The row helper finds a post by its content through
 * the adapter and scrolls to it so its holder exists. The share dialog is found by the tag
 * 'share', searching child fragment managers when it was shown from inside the feed fragment.
 */
package com.fm.hy960.app.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fm.hy960.R;
import com.fm.hy960.app.Screens;
import com.fm.hy960.app.circle.CircleDetailActivity;
import com.fm.hy960.app.post.PostDetailActivity;
import com.fm.hy960.bean.BaseCircleBean;
import com.fm.hy960.widget.dialog.ShareDialog;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import app.chat.dialog.ConfirmDialog;

/** A circle's owner deletes members' posts from the list and from a post's page; any reader shares or reports a post. */
@RunWith(RobolectricTestRunner.class)
public class CommunityListFragmentTest extends Screens {
    @Test
    public void theOwnerDeletesAMembersPostsInTheListAndInTheDetail() {
        // Two fresh posts are inserted so the deletions cannot touch seeded ones. Their ids are
        // kept to look them up in the store afterwards.
        long first = post("第一条待删").getLongValue("id"), second = post("第二条待删").getLongValue("id");
        Screens.login(2L);
        AppCompatActivity from = Screens.host();
        BaseCircleBean circle = new BaseCircleBean();
        circle.setId(1);
        CircleDetailActivity.start(from, circle);
        CircleDetailActivity screen = Screens.started(from, CircleDetailActivity.class);
        List<String> shown = Screens.texts(screen.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(List.of("第一条待删", "第二条待删")));

        // Deleting asks for confirmation first. The post goes from the store and from the shown
        // texts only after the confirm button of the latest dialog is clicked.
        row(screen, "第一条待删").findViewById(R.id.v_delete).performClick();
        ((ConfirmDialog) ShadowDialog.getLatestDialog()).confirmButton.performClick();
        assertNull(server.store().byId("posts", first));
        shown = Screens.texts(screen.getWindow().getDecorView());
        assertFalse(shown.contains("第一条待删"));

        // Clicking the row itself opens the post's page. There the owner's menu must offer '删除',
        // and its left button deletes the post and finishes the page.
        row(screen, "第二条待删").performClick();
        PostDetailActivity detail = Screens.started(screen, PostDetailActivity.class);
        detail.findViewById(R.id.iv_more).performClick();
        assertTrue(Screens.texts(dialog(detail).rootView).contains("删除"));
        dialog(detail).rootView.findViewById(R.id.v_left).performClick();
        assertNull(server.store().byId("posts", second));
        assertTrue(detail.isFinishing());
    }

    @Test
    public void aReaderSharesAndReportsAPostFromTheFeedAndReportsFromItsPage() {
        Screens.login(1L);
        AppCompatActivity host = Screens.host();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, CommunityFragment.newInstance()).commitNow();
        Screens.texts(host.getWindow().getDecorView());
        RecyclerView feed = host.findViewById(R.id.rv_news);
        // For user 1 the first row's delete control is GONE. The id of that row's post is kept as
        // the one to be reported.
        assertEquals(View.GONE, feed.getChildAt(0).findViewById(R.id.v_delete).getVisibility());
        long reported = ((CommunityAdapter) feed.getAdapter()).data.get(0).getId();
        feed.getChildAt(0).findViewById(R.id.v_share).performClick();
        Screens.texts(host.getWindow().getDecorView());
        // find checks the activity's own manager for the 'share' tag and then each fragment's
        // child managers.
        ShareDialog share = (ShareDialog) find(host.getSupportFragmentManager());
        share.rootView.findViewById(R.id.iv_wechat).performClick();
        // ShareAction.last holds the most recent share. Its link must end in /h5/post/ followed by
        // the post id, and its title must equal the post's content.
        assertEquals(SHARE_MEDIA.WEIXIN, ShareAction.last.platform);
        assertTrue(ShareAction.last.media.url.endsWith("/h5/post/" + reported));
        assertEquals(((CommunityAdapter) feed.getAdapter()).data.get(0).getContent(), ShareAction.last.media.title);
        // In the same dialog the left button reports. Exactly one reports row for user 1 with
        // origin 'post' and that id is expected.
        share.rootView.findViewById(R.id.v_left).performClick();
        assertEquals(1, server.store().count("reports", r -> r.getLongValue("user_id") == 1 && "post".equals(r.getString("origin")) && r.getLongValue("origin_id") == reported));

        feed.getChildAt(1).performClick();
        PostDetailActivity detail = Screens.started(host, PostDetailActivity.class);
        detail.findViewById(R.id.iv_more).performClick();
        assertTrue(Screens.texts(dialog(detail).rootView).contains("举报"));
        dialog(detail).rootView.findViewById(R.id.v_left).performClick();
        long other = ((CommunityAdapter) feed.getAdapter()).data.get(1).getId();
        assertEquals(1, server.store().count("reports", r -> r.getLongValue("user_id") == 1 && r.getLongValue("origin_id") == other));
        // For a reader the detail page's menu offers '举报', and its left button files a report for
        // the second post. The post stays in the store, unlike the owner's delete.
        assertTrue(server.store().byId("posts", other) != null);
    }

    @Test
    public void aReaderFollowsAPostsAuthorFromTheCircle() {
        Screens.login(4L);
        AppCompatActivity from = Screens.host();
        BaseCircleBean circle = new BaseCircleBean();
        circle.setId(2);
        CircleDetailActivity.start(from, circle);
        CircleDetailActivity screen = Screens.started(from, CircleDetailActivity.class);
        Screens.texts(screen.getWindow().getDecorView());
        // In circle 2 the post '大家最喜欢哪段经典相声？' shows user 4 a visible follow control. Subscribing
        // stores a follows row from 4 to 3 and turns the control INVISIBLE.
        View follow = row(screen, "大家最喜欢哪段经典相声？").findViewById(R.id.v_follow);
        assertEquals(View.VISIBLE, follow.getVisibility());
        follow.findViewById(R.id.tv_subscribe).performClick();
        assertEquals(1, server.store().count("follows", f -> f.getLongValue("user_id") == 4 && f.getLongValue("follow_id") == 3));
        assertEquals(View.INVISIBLE, follow.getVisibility());
    }

    /**
     * Inserts a post into circle 1 by user 4 with an empty images array and returns the stored
     * row, id included.
     */
    private JSONObject post(String content) {
        return server.store().insert("posts", new JSONObject().fluentPut("topic_id", 1).fluentPut("user_id", 4).fluentPut("content", content).fluentPut("images", new JSONArray()));
    }

    /**
     * This is a depth-first search. The tag is checked in this manager first; otherwise each
     * fragment's child manager is searched until one result is non-null. The result is null when
     * no manager holds the tag.
     */
    private static Fragment find(FragmentManager fm) {
        Fragment found = fm.findFragmentByTag("share");
        for (Fragment f : fm.getFragments()) if (found == null) found = find(f.getChildFragmentManager());
        return found;
    }

    /**
     * Reads the page's texts first so the dialog shown by the last click is in place, then returns
     * the fragment tagged 'share'. It is called again after a click on the same dialog.
     */
    private static ShareDialog dialog(PostDetailActivity detail) {
        Screens.texts(detail.getWindow().getDecorView());
        return (ShareDialog) detail.getSupportFragmentManager().findFragmentByTag("share");
    }

    /**
     * Walks the adapter data until an item's content equals text. The loop has no bound, so a text
     * that is not in the list ends in an exception from data.get.
     */
    private static View row(CircleDetailActivity screen, String text) {
        RecyclerView list = screen.findViewById(R.id.rv_news);
        int i = 0;
        while (!text.equals(((CommunityAdapter) list.getAdapter()).data.get(i).getContent())) i++;
        // Scrolling and then reading texts binds the row. findViewHolderForAdapterPosition would
        // otherwise return null for a position that is not laid out.
        list.scrollToPosition(i);
        Screens.texts(list);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }
}
