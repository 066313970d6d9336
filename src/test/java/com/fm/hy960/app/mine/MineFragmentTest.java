/*
 * Tests the Mine tab by hosting MineFragment in a plain activity and following the screens it
 * starts. It uses the Screens base class for login, hosting, the started activity and text
 * collection, and reads the inherited server store. The first test walks from the message centre
 * to the "@me" list and a reply thread, then posts a reply and checks both the store and where the
 * reply appears. The other tests map every entry to its screen, send a listener from the workbench
 * to verification, and send a guest to login.
 */
package com.fm.hy960.app.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fm.hy960.R;
import com.fm.hy960.app.Screens;
import com.fm.hy960.app.comment.ReplyListActivity;
import com.fm.hy960.app.customservice.CustomerServiceActivity;
import com.fm.hy960.app.fanslist.FansListActivity;
import com.fm.hy960.app.followlist.FollowListActivity;
import com.fm.hy960.app.gongzuotai.GongzuotaiActivity;
import com.fm.hy960.app.login.LoginActivity;
import com.fm.hy960.app.record.RecordActivity;
import com.fm.hy960.app.shezhi.ShezhiActivity;
import com.fm.hy960.app.spot.publish.UserSpotActivity;
import com.fm.hy960.app.transaction.TransactionRecordActivity;
import com.fm.hy960.app.user.detail.UserDetailActivity;
import com.fm.hy960.data.GlobalDataRepository;
import com.fm.hy960.wky.ui.DakaActivity;
import com.fm.hy960.app.xiaoxi.XiaoxiActivity;
import com.fm.hy960.app.xiaoxi.atme.AtMeActivity;
import com.fm.hy960.widget.CommentDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import app.chat.dialog.UploadDialog;

/** Mine tab, message centre, "@me" list, and a reply thread on a post comment opened from it. */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest extends Screens {
    @Test
    public void fromMineThroughMessagesToAReplyOnAPostComment() {
        // User 1 is the one whose "@me" list has three items and whose name heads the reply in the
        // thread.
        Screens.login(1L);
        AppCompatActivity host = Screens.host();
        // commitNow adds the fragment synchronously, so its views exist when the texts are read on
        // the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MineFragment()).commitNow();
        assertTrue(Screens.texts(host.getWindow().getDecorView()).containsAll(List.of("听友小林", "爱听书的上班族")));

        host.findViewById(R.id.tv_message).performClick();
        XiaoxiActivity messages = Screens.started(host, XiaoxiActivity.class);
        Screens.texts(messages.getWindow().getDecorView());
        // The @me badge shows the count of items that the list below displays.
        assertEquals("3", ((TextView) messages.findViewById(R.id.atMe_wd)).getText().toString());

        messages.findViewById(R.id.atMe_view).performClick();
        AtMeActivity atMe = Screens.started(messages, AtMeActivity.class);
        List<String> shown = Screens.texts(atMe.getWindow().getDecorView());
        // The shown texts are passed as the assertion message so that a failure prints what the
        // list actually showed.
        assertTrue(shown.toString(), shown.containsAll(List.of("谢谢支持，每周更新", "第二回也上线了", "一起去呀")));

        RecyclerView list = atMe.findViewById(R.id.rv_news);
        // The loop looks for the row only among laid-out children; it has no bound, so the text
        // must be on a visible row.
        int row = 0;
        while (!Screens.texts(list.getChildAt(row)).contains("第二回也上线了")) row++;
        list.getChildAt(row).performClick();
        ReplyListActivity thread = Screens.started(atMe, ReplyListActivity.class);
        assertTrue(Screens.texts(thread.getWindow().getDecorView()).containsAll(List.of("已经听完第一回了", "第二回也上线了", "马上去听")));

        thread.findViewById(R.id.tv_comment_hint).performClick();
        Screens.texts(thread.getWindow().getDecorView());
        // The first fragment in the thread's manager is taken to be the comment dialog that the
        // hint tap just opened.
        CommentDialog dialog = (CommentDialog) thread.getSupportFragmentManager().getFragments().get(0);
        ((EditText) dialog.rootView.findViewById(R.id.et_content)).setText("谢谢主播");
        dialog.rootView.findViewById(R.id.tv_send).performClick();
        // The reply must be stored exactly once, against comment 6 and user 1; endsWith allows a
        // prefix before the typed text, such as the "@name：" seen on screen.
        assertEquals(1, server.store().count("replies", r -> r.getLongValue("md_comment_id") == 6 && r.getLongValue("user_id") == 1 && r.getString("content").endsWith("谢谢主播")));
        shown = Screens.texts(thread.getWindow().getDecorView());
        // indexOf gives -1 for a missing text, so a missing reply fails the order check (for
        // example 4 < -1). The extra contains check keeps the later reply in the thread.
        assertTrue("the reply joins the thread under its comment: " + shown, shown.indexOf("已经听完第一回了") < shown.indexOf("@听友小林：谢谢主播") && shown.contains("马上去听"));
    }

    @Test
    public void everyEntryOpensItsScreen() {
        // User 2 has a main page and a workbench, and the counts below are taken from this user's
        // follows.
        Screens.login(2L);
        AppCompatActivity host = mine();
        assertTrue(Screens.texts(host.getWindow().getDecorView()).contains("主播阿杰"));
        // Fans are the follows whose follow_id is 2 and follows are those whose user_id is 2, so
        // both counts are computed from the store instead of being fixed.
        assertEquals(String.valueOf(server.store().count("follows", f -> f.getLongValue("follow_id") == 2)), ((TextView) host.findViewById(R.id.tv_fans_count)).getText().toString());
        assertEquals(String.valueOf(server.store().count("follows", f -> f.getLongValue("user_id") == 2)), ((TextView) host.findViewById(R.id.tv_follow_count)).getText().toString());
        // Map.of takes at most ten pairs and all ten are used here; an eleventh entry needs
        // Map.ofEntries.
        Map<Integer, Class<?>> entries = Map.of(R.id.iv_setting, ShezhiActivity.class, R.id.tv_message, XiaoxiActivity.class,
                R.id.tv_history, RecordActivity.class, R.id.tv_service, CustomerServiceActivity.class, R.id.tv_transaction, TransactionRecordActivity.class,
                R.id.tv_fans_btn, FansListActivity.class, R.id.tv_follow_btn, FollowListActivity.class, R.id.tv_main_page, UserDetailActivity.class,
                R.id.tv_spot, UserSpotActivity.class, R.id.tv_workbench, GongzuotaiActivity.class);
        // Map.of has no fixed iteration order, but each click's intent is taken right away, so the
        // order does not matter.
        entries.forEach((id, screen) -> {
            host.findViewById(id).performClick();
            assertEquals(screen.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        });
    }

    @Test
    public void aListenerIsOfferedVerificationAndSignedOutEntriesAskToLogIn() {
        // User 4 is a listener: the workbench entry shows an upload dialog instead of starting the
        // workbench, and its button leads to DakaActivity.
        Screens.login(4L);
        AppCompatActivity host = mine();
        host.findViewById(R.id.tv_workbench).performClick();
        ((UploadDialog) ShadowDialog.getLatestDialog()).imageButton.performClick();
        assertEquals(DakaActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        GlobalDataRepository.INSTANCE.loginOut();
        // A new host is built after logout so that the fragment inflates in its signed-out state.
        host = mine();
        assertTrue(Screens.texts(host.getWindow().getDecorView()).containsAll(List.of("点击登录", "登录后享受更多精彩")));
        host.findViewById(R.id.tv_message).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Hosts a fresh MineFragment committed at once, so the caller can read views and click them
     * right away.
     */
    private static AppCompatActivity mine() {
        AppCompatActivity host = Screens.host();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MineFragment()).commitNow();
        return host;
    }
}
