/*
 * Tests the album category list, where each row is a child category with a preview of its albums,
 * a "more" link and a first-album shortcut. The test inserts a third work into class 21 so the
 * first row's preview has three albums, one of them with a tip. It then checks the two rows' texts
 * and the visibility of "more", follows the two links, and removes the work again in finally.
 */
package com.fm.hy960.app.home.sorts;

import static com.fm.hy960.app.home.Screens.texts;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;
import com.fm.hy960.R;
import com.fm.hy960.app.home.Screens;
import com.fm.hy960.app.sorts.SortsDetailActivity;
import com.fm.hy960.app.work.WorkDetailActivity;
import com.fm.hy960.bean.TabBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.Arrays;

import server.StubServer;
import server.TestServer;

@RunWith(RobolectricTestRunner.class)
public class SortsListFragmentTest {
    final StubServer server = TestServer.get();

    @Test
    public void eachChildRowPreviewsItsAlbumsAndOpensThemOrTheCategory() {
        // Class 21 is the first row's category, so this extra work, with its tip "新", shows up in
        // that row's preview.
        JSONObject third = server.store().insert("works", JSONObject.parseObject(
                "{\"class_id\":21,\"user_id\":2,\"name\":\"水浒人物\",\"status\":1,\"tip\":\"新\",\"create_time\":\"2024-01-01 10:00:00\",\"update_time\":\"2024-01-01 10:00:00\"}"));
        try {
            TabBean tab = new TabBean();
            tab.id = 2;
            tab.name = "精品";
            tab.type = "program";
            SortsListFragment f = SortsListFragment.newInstance(tab);
            FragmentActivity a = Screens.host(f);
            Screens.instant(f.pullRefreshLayout);
            // The test waits for more than one row because both the first and the second row are
            // inspected below.
            assertTrue(TestServer.waitFor(() -> f.recyclerView.getAdapter().getItemCount() > 1));
            View first = f.recyclerView.findViewHolderForAdapterPosition(0).itemView;
            View second = f.recyclerView.findViewHolderForAdapterPosition(1).itemView;
            assertTrue(texts(first).containsAll(Arrays.asList("有声书", "更多", "热播", "三国演义精讲", "城市故事", "新", "水浒人物")));
            assertTrue(texts(second).containsAll(Arrays.asList("相声评书", "评书小品", "付费")));
            // The second row shows the text but hides its more icon, so visibility is checked on
            // the icon itself.
            assertEquals(View.GONE, second.findViewById(R.id.iv_sort_more).getVisibility());

            first.findViewById(R.id.iv_first).performClick();
            Intent work = Shadows.shadowOf(a).getNextStartedActivity();
            assertEquals(WorkDetailActivity.class.getName(), work.getComponent().getClassName());
            first.findViewById(R.id.tv_sort_more).performClick();
            Intent more = Shadows.shadowOf(a).getNextStartedActivity();
            assertEquals(SortsDetailActivity.class.getName(), more.getComponent().getClassName());
            // The category screen gets the child's TabBean under "tab_info", and its id is the
            // class id 21 that the works were stored under.
            assertEquals(21, ((TabBean) more.getSerializableExtra("tab_info")).getId());
        } finally {
            // Identity comparison removes only the inserted work, leaving the seeded works for
            // other tests.
            server.store().delete("works", x -> x == third);
        }
    }
}
