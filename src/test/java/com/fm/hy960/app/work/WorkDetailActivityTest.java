package com.fm.hy960.app.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.fm.hy960.R;
import com.fm.hy960.app.player.PlayerActivity;
import com.fm.hy960.app.work.item.ItemFragment;
import com.fm.hy960.player.MusicPlayerService;
import com.fm.hy960.player.MusicPlayerServiceTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;
import server.TestServer;

@RunWith(RobolectricTestRunner.class)
public class WorkDetailActivityTest {

    static WorkDetailActivity open(long workId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WorkDetailActivity.class).putExtra("work_id", workId);
        return Robolectric.buildActivity(WorkDetailActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheAlbumSubscribesAndPlaysAProgramme() {
        StubServer server = TestServer.get();
        long me = TestServer.login("13900000011").getUser().getId();
        MusicPlayerService service = MusicPlayerServiceTest.bind("/files/audio/p1.wav", "/files/audio/p2.wav", "/files/audio/p3.wav");
        WorkDetailActivity activity = open(1);
        assertTrue(TestServer.waitFor(() -> "三国演义精讲".contentEquals(activity.titleView.getText())));

        activity.subscribeLayout.subscribeView.performClick();
        assertTrue(TestServer.waitFor(() -> server.store().first("subscriptions",
                x -> x.getLongValue("user_id") == me && x.getLongValue("pro_collection_id") == 1) != null));

        ItemFragment items = (ItemFragment) activity.fragments.get(0);
        assertTrue(TestServer.waitFor(() -> items.getView() != null && ((RecyclerView) items.getView().findViewById(R.id.rv_news)).getAdapter().getItemCount() >= 3));
        RecyclerView programs = items.getView().findViewById(R.id.rv_news);
        programs.measure(0, 0);
        programs.layout(0, 0, 1080, 1920);
        programs.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(TestServer.waitFor(service::isPlaying));
        assertEquals(PlayerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void buyingAnAlbumMakesAnOrderThatStaysUnpaid() {
        StubServer server = TestServer.get();
        long me = TestServer.login("13900000011").getUser().getId();
        WorkDetailActivity activity = open(2);
        assertTrue(TestServer.waitFor(() -> activity.findViewById(R.id.cl_buy).getVisibility() == View.VISIBLE));

        activity.findViewById(R.id.tv_buy).performClick();
        assertTrue(TestServer.waitFor(() -> "购买失败".equals(ShadowToast.getTextOfLatestToast())));
        JSONObject order = server.store().last("orders");
        assertEquals(me, order.getLongValue("user_id"));
        assertEquals(2, order.getLongValue("order_origin_id"));
        assertEquals(0, order.getIntValue("status"));
    }
}
