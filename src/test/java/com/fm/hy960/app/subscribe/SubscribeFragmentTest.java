/*
 * Drives the three MySubscribeWorkFragment pages of SubscribeFragment against the stub server and
 * the stored play history, reading each page's album names through titles. The single test seeds
 * subscriptions and paid orders for a fresh user. It then checks each page, opening an album, the
 * share sheet's unsubscribe, and a next-page load after the server stops.
 */
package com.fm.hy960.app.subscribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.fm.hy960.R;
import com.fm.hy960.app.home.Screens;
import com.fm.hy960.app.work.WorkDetailActivity;
import com.fm.hy960.data.source.local.PreferenceLocalDataSource;

import com.umeng.socialize.ShareAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;
import server.TestServer;

/** The Subscriptions tab lists subscribed and bought albums and play history; a row's sheet shares and unsubscribes. */
@RunWith(RobolectricTestRunner.class)
public class SubscribeFragmentTest {

    /**
     * Joins item names with single spaces in adapter order. trim drops the trailing space, so an
     * empty adapter gives an empty string.
     */
    static String titles(MySubscribeWorkFragment tab) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < tab.adapter.items.size(); i++) s.append(tab.adapter.items.get(i).getName()).append(' ');
        return s.toString().trim();
    }

    @Test
    public void listsTheAlbumsOfEachTabAndUnsubscribesFromTheSheet() {
        StubServer server = TestServer.get();
        long me = TestServer.login("13900000091").getUser().getId();
        // For id 1 and id 3 the user subscribes to that album and buys album id + 1 with a status
        // 1 order: subscribed {1, 3}, bought {2, 4}.
        for (long id : new long[]{1, 3}) {
            server.store().insert("subscriptions", new JSONObject().fluentPut("user_id", me).fluentPut("pro_collection_id", id));
            server.store().insert("orders", new JSONObject().fluentPut("user_id", me).fluentPut("to_user", me).fluentPut("status", 1)
                    .fluentPut("order_origin", "proCollection").fluentPut("order_origin_id", id + 1));
        }
        // An empty JSON array means no play history, so the played page shows its empty view.
        PreferenceLocalDataSource.INSTANCE.setKeyPlayHistory("[]");
        SubscribeFragment fragment = new SubscribeFragment();
        Screens.host(fragment);
        MySubscribeWorkFragment subscribed = (MySubscribeWorkFragment) fragment.fragments.get(0);
        MySubscribeWorkFragment bought = (MySubscribeWorkFragment) fragment.fragments.get(1);
        MySubscribeWorkFragment played = (MySubscribeWorkFragment) fragment.fragments.get(2);
        // The subscribed page lists album 3 first and album 1 second, the order the row clicks
        // below rely on.
        assertTrue(TestServer.waitFor(() -> "城市故事 三国演义精讲".equals(titles(subscribed))));

        fragment.viewPager.setCurrentItem(1);
        assertTrue(TestServer.waitFor(() -> "西湖文旅志 相声集锦".equals(titles(bought))));
        fragment.viewPager.setCurrentItem(2);
        // With no history the empty container holds exactly one child.
        assertTrue(TestServer.waitFor(() -> played.emptyContainer.getChildCount() == 1));
        // History is read when the page is shown again, so the test leaves page 2 and returns
        // after writing two entries. They show in stored order, and the empty view is removed.
        PreferenceLocalDataSource.INSTANCE.setKeyPlayHistory("[{\"id\":6,\"name\":\"运河人家\"},{\"id\":1,\"name\":\"三国演义精讲\"}]");
        fragment.viewPager.setCurrentItem(0);
        fragment.viewPager.setCurrentItem(2);
        assertTrue(TestServer.waitFor(() -> "运河人家 三国演义精讲".equals(titles(played))));
        assertEquals(0, played.emptyContainer.getChildCount());

        fragment.viewPager.setCurrentItem(0);
        RecyclerView list = subscribed.recyclerView;
        // A layout pass is needed before row holders exist for the clicks below.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        WorkDetailActivity album = com.fm.hy960.app.Screens.started(subscribed.getActivity(), WorkDetailActivity.class);
        assertTrue(TestServer.waitFor(() -> "三国演义精讲".contentEquals(album.titleView.getText())));
        // Row 0 is album 3, so the share URL ends with proCollection/3 and the left action
        // unsubscribes from it, leaving only album 1.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_more).performClick();
        subscribed.getChildFragmentManager().executePendingTransactions();
        DialogFragment sheet = (DialogFragment) subscribed.getChildFragmentManager().findFragmentByTag("share");
        sheet.getView().findViewById(R.id.iv_wechat).performClick();
        assertTrue(ShareAction.last.media.url.endsWith("/h5/proCollection/3"));
        sheet.getView().findViewById(R.id.v_left).performClick();
        assertTrue(TestServer.waitFor(() -> "三国演义精讲".equals(titles(subscribed))));
        assertEquals("已取消订阅", ShadowToast.getTextOfLatestToast());
        assertNull(server.store().first("subscriptions", x -> x.getLongValue("user_id") == me && x.getLongValue("pro_collection_id") == 3));

        server.stop(); // the network drops while the next page loads
        // The failed request must end with loading false and keep the items already shown.
        subscribed.loadMore();
        assertTrue(TestServer.waitFor(() -> !subscribed.loading));
        assertEquals("三国演义精讲", titles(subscribed));
    }
}
