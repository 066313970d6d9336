/*
 * Robolectric tests of the album detail screen. They cover subscribing and unsubscribing, playing
 * a programme, buying, reversing the programme order, following the anchor, opening comments,
 * sharing, forwarding, reporting and an owner's delete. Each test gets the StubServer, logs in
 * with its own phone number and opens WorkDetailActivity through open with a work_id extra;
 * effects are checked in the server store, mostly through waitFor because requests finish
 * asynchronously. The activity's fragments list holds the programme page, the info page and the
 * comments page at positions 0, 1 and 2. The more button opens a ShareDialog, whose rows are found
 * in its rootView.
 */
package com.fm.hy960.app.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.fm.hy960.R;
import com.fm.hy960.app.comment.CommentListActivity;
import com.fm.hy960.app.community.pubilsh.ForwardActivity;
import com.fm.hy960.app.player.PlayerActivity;
import com.fm.hy960.app.work.item.ItemFragment;
import com.fm.hy960.player.MusicPlayerService;
import com.fm.hy960.player.MusicPlayerServiceTest;
import com.fm.hy960.widget.dialog.ShareDialog;

import com.umeng.socialize.ShareAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.chat.dialog.ConfirmDialog;
import com.fm.hy960.wky.AppState;

import server.StubServer;
import server.TestServer;

@RunWith(RobolectricTestRunner.class)
public class WorkDetailActivityTest {

    /**
     * Builds the screen through create, start and resume with the album id as the work_id extra.
     */
    static WorkDetailActivity open(long workId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WorkDetailActivity.class).putExtra("work_id", workId);
        return Robolectric.buildActivity(WorkDetailActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheAlbumSubscribesUnsubscribesAndPlaysAProgramme() {
        StubServer server = TestServer.get();
        long me = TestServer.login("13900000011").getUser().getId();
        // Binds the player service to three audio files so that a click on the first programme can
        // start playback.
        MusicPlayerService service = MusicPlayerServiceTest.bind("/files/audio/p1.wav", "/files/audio/p2.wav", "/files/audio/p3.wav");
        WorkDetailActivity activity = open(1);
        assertTrue(TestServer.waitFor(() -> "三国演义精讲".contentEquals(activity.titleView.getText())));

        activity.subscribeLayout.subscribeView.performClick();
        // The store row can appear before the subscribe layout's flag turns true, so both are
        // waited for before the next click.
        assertTrue(TestServer.waitFor(() -> server.store().first("subscriptions",
                x -> x.getLongValue("user_id") == me && x.getLongValue("pro_collection_id") == 1) != null));
        assertTrue(TestServer.waitFor(() -> activity.subscribeLayout.subscribed));
        AppState.setAppContext(RuntimeEnvironment.getApplication()); // as the start does once the terms are agreed
        // A click while subscribed asks for confirmation, and only the confirm button removes the
        // subscription.
        activity.subscribeLayout.subscribeView.performClick();
        ((ConfirmDialog) ShadowDialog.getLatestDialog()).confirmButton.performClick();
        assertTrue(TestServer.waitFor(() -> server.store().first("subscriptions",
                x -> x.getLongValue("user_id") == me && x.getLongValue("pro_collection_id") == 1) == null));

        ItemFragment items = (ItemFragment) activity.fragments.get(0);
        // The item fragment's view and its rows arrive asynchronously, so the test waits for both
        // before laying the list out.
        assertTrue(TestServer.waitFor(() -> items.getView() != null && ((RecyclerView) items.getView().findViewById(R.id.rv_news)).getAdapter().getItemCount() >= 3));
        RecyclerView programs = items.getView().findViewById(R.id.rv_news);
        programs.measure(0, 0);
        programs.layout(0, 0, 1080, 1920);
        // The first programme's duration is shown as minutes and seconds, 05:00.
        assertEquals("05:00", ((TextView) programs.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_time)).getText().toString());
        programs.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(TestServer.waitFor(service::isPlaying));
        assertEquals(PlayerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void buyingAnAlbumMakesAnOrderThatStaysUnpaid() {
        StubServer server = TestServer.get();
        long me = TestServer.login("13900000011").getUser().getId();
        WorkDetailActivity activity = open(2);
        // Album 2 shows the cl_buy bar once its details load, which is the state the purchase
        // needs.
        assertTrue(TestServer.waitFor(() -> activity.findViewById(R.id.cl_buy).getVisibility() == View.VISIBLE));

        activity.findViewById(R.id.tv_buy).performClick();
        // The order is created on the server even though the screen then reports 购买失败; its status
        // stays 0.
        assertTrue(TestServer.waitFor(() -> "购买失败".equals(ShadowToast.getTextOfLatestToast())));
        JSONObject order = server.store().last("orders");
        assertEquals(me, order.getLongValue("user_id"));
        assertEquals(2, order.getLongValue("order_origin_id"));
        assertEquals(0, order.getIntValue("status"));
    }

    /**
     * executePendingTransactions commits the dialog fragment at once, so its rootView exists when
     * the caller looks up a row. Each call opens a fresh sheet, which is why the tests call it
     * again before every action.
     */
    static ShareDialog sheet(WorkDetailActivity activity) {
        activity.findViewById(R.id.iv_more).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity.shareDialog;
    }

    /**
     * Robolectric's getNextStartedActivity removes the intent it returns, so each call reads the
     * activity started since the previous call.
     */
    static String startedClass(WorkDetailActivity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void reordersFollowsOpensAllCommentsSharesForwardsAndReports() {
        StubServer server = TestServer.get();
        long me = TestServer.login("13900000012").getUser().getId();
        WorkDetailActivity activity = open(1);
        assertTrue(TestServer.waitFor(() -> activity.fragments.size() == 3));
        ItemFragment items = (ItemFragment) activity.fragments.get(0);
        assertTrue(TestServer.waitFor(() -> items.adapter.items.size() == 3));
        assertEquals("第一回 宴桃园豪杰三结义", items.adapter.items.get(0).getName());
        // itemOrderView reverses the programme order, so the third programme comes first
        // afterwards.
        activity.itemOrderView.performClick();
        assertTrue(TestServer.waitFor(() -> "第三回 议温明董卓叱丁原".equals(items.adapter.items.get(0).getName())));

        WorkInfoFragment info = (WorkInfoFragment) activity.fragments.get(1);
        assertEquals("主播阿杰", info.anchorNameView.getText().toString());
        // Following from the info page stores a follow from this user to the anchor, user 2.
        info.followLayout.findViewById(R.id.tv_subscribe).performClick();
        assertTrue(TestServer.waitFor(() -> server.store().first("follows", x -> x.getLongValue("user_id") == me && x.getLongValue("follow_id") == 2) != null));

        activity.viewPager.setCurrentItem(2);
        CommentFragment comments = (CommentFragment) activity.fragments.get(2);
        assertTrue(TestServer.waitFor(() -> comments.adapter.getItemCount() == 4));
        comments.recyclerView.measure(0, 0);
        // The tall layout gives room for every comment row, so position 0 has a view holder to
        // click.
        comments.recyclerView.layout(0, 0, 1080, 5000);
        comments.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(CommentListActivity.class.getName(), startedClass(activity));

        sheet(activity).rootView.findViewById(R.id.iv_wechat).performClick();
        // ShareAction.last holds the most recent share; its title joins the album name and the
        // anchor name with a hyphen.
        assertEquals("三国演义精讲-主播阿杰", ShareAction.last.media.title);
        sheet(activity).rootView.findViewById(R.id.v_right).performClick();
        assertEquals(ForwardActivity.class.getName(), startedClass(activity));
        // On someone else's album v_left reports it; in the owner's test below the same row
        // deletes the album.
        sheet(activity).rootView.findViewById(R.id.v_left).performClick();
        assertTrue(TestServer.waitFor(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(server.store().first("reports", x -> x.getLongValue("user_id") == me && "proCollection".equals(x.getString("origin"))) != null);
    }

    @Test
    public void theOwnerDeletesTheAlbum() {
        StubServer server = TestServer.get();
        long me = TestServer.login("13900000013").getUser().getId();
        // Inserts an album owned by the logged-in user, which makes the sheet's v_left delete
        // instead of report.
        long id = server.store().insert("works", new JSONObject().fluentPut("user_id", me).fluentPut("name", "我的专辑").fluentPut("status", 1)).getLongValue("id");
        WorkDetailActivity activity = open(id);
        assertTrue(TestServer.waitFor(() -> "我的专辑".contentEquals(activity.titleView.getText())));
        sheet(activity).rootView.findViewById(R.id.v_left).performClick();
        assertTrue(TestServer.waitFor(activity::isFinishing));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // byId returning null shows that the row is gone from the store.
        assertNull(server.store().byId("works", id));
    }
}
