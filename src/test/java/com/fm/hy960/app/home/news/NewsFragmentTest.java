/*
 * Tests the article tab: opening a tab by class id, waiting for the adapter, and checking each
 * row's view type, its text and the screen it starts. The first test adds an ad row to the store's
 * "articles" table and removes it in a finally block, so the tests that share the store keep their
 * data. The second test uses a class id with no articles and expects the empty view.
 */
package com.fm.hy960.app.home.news;

import static com.fm.hy960.app.home.Screens.texts;
import static org.junit.Assert.*;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;
import com.fm.hy960.R;
import com.fm.hy960.app.home.Screens;
import com.fm.hy960.bean.TabBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.Arrays;

import server.StubServer;
import server.TestServer;

@RunWith(RobolectricTestRunner.class)
public class NewsFragmentTest {
    final StubServer server = TestServer.get();

    /**
     * Builds a tab of type "article"; the id picks which class's articles the fragment asks the
     * server for.
     */
    static TabBean tab(long id) {
        TabBean t = new TabBean();
        t.id = id;
        t.name = "本地";
        t.type = "article";
        return t;
    }

    NewsFragment open(long classId) {
        NewsFragment f = NewsFragment.newInstance(tab(classId));
        Screens.host(f);
        // Screens.instant is applied to the refresh layout right after hosting and before any
        // wait.
        Screens.instant(f.pullRefreshLayout);
        return f;
    }

    @Test
    public void aTabShowsItsBannerAdsAndNewsAndEachRowOpensItsScreen() {
        // The inserted ad belongs to class 11 and jumps to an album collection, so it becomes the
        // view-type-65 row at position 1 and opens a work detail.
        JSONObject ad = server.store().insert("articles", JSONObject.parseObject(
                "{\"class_id\":11,\"name\":\"相声集锦限时优惠\",\"show_type\":1,\"ad_icon\":1,\"jump_type\":\"proCollection\",\"jump_content\":\"2\",\"create_time\":\"2030-01-01 00:00:00\"}"));
        try {
            NewsFragment f = open(11);
            assertTrue(TestServer.waitFor(() -> f.adapter.getItemCount() == 5));
            // Five rows in a fixed order of types: 3, then the ad as 65, two rows of 1, then 2.
            // Adding an article to class 11 in the store changes the count and breaks this.
            assertEquals(Arrays.asList(3, 65, 1, 1, 2), Arrays.asList(f.adapter.getItemViewType(0), f.adapter.getItemViewType(1),
                    f.adapter.getItemViewType(2), f.adapter.getItemViewType(3), f.adapter.getItemViewType(4)));
            assertTrue(texts(f.recyclerView).containsAll(Arrays.asList("运河文化节", "相声集锦限时优惠", "地铁新线路试运行", "西湖景区春季开放时间调整")));
            assertNotNull(((NewsPresenter) f.presenter).timer);

            FragmentActivity a = f.getActivity();
            // The row at position 1 is the inserted ad and the row at position 2 is a plain
            // article, so the two clicks start different screens.
            f.recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
            assertEquals("com.fm.hy960.app.work.WorkDetailActivity", Shadows.shadowOf(a).getNextStartedActivity().getComponent().getClassName());
            f.recyclerView.findViewHolderForAdapterPosition(2).itemView.performClick();
            assertEquals("com.fm.hy960.app.news.NewsDetailActivity", Shadows.shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        } finally {
            // The delete compares by identity, so it removes only the object that insert returned
            // and no seeded article.
            server.store().delete("articles", x -> x == ad);
        }
    }

    @Test
    public void aTabWithoutArticlesShowsTheEmptyView() {
        NewsFragment f = open(53);
        // The empty view is inflated into emptyContainer as its single child, while the adapter
        // stays at zero items.
        assertTrue(TestServer.waitFor(() -> f.emptyContainer.getChildCount() == 1));
        assertNotNull(f.emptyContainer.findViewById(R.id.iv_no_data));
        assertEquals(0, f.adapter.getItemCount());
    }
}
