/*
 * Tests the city page of the guide tab. With the city set to 杭州 it lists six sections, including a
 * row of top columns and groups of spots. Tapping a column, the guide column or a group's more
 * link opens the spot group or spot detail screen. Posting a city with no data, 宁波, through
 * BusUtils makes the page fall back to 杭州 with a toast and reload the same six sections.
 */
package com.fm.hy960.app.home.guide;

import static com.fm.hy960.app.Screens.texts;
import static org.junit.Assert.*;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.BusUtils;
import com.fm.hy960.R;
import com.fm.hy960.app.home.Screens;
import com.fm.hy960.app.spot.SpotDetailActivity;
import com.fm.hy960.app.spot.SpotGroupActivity;
import com.fm.hy960.bean.TabBean;
import com.fm.hy960.data.GlobalDataRepository;
import com.fm.hy960.bean.spot.CitySection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import server.TestServer;

@RunWith(RobolectricTestRunner.class)
public class SpotFragmentTest {
    @Test
    public void theCityPageShowsItsColumnsAndGroupsAndFallsBackToTheDefaultCity() {
        TestServer.get();
        TestServer.runClock();
        // The city is set before hosting, so the first load asks for 杭州.
        GlobalDataRepository.INSTANCE.setCity("杭州");
        TabBean tab = new TabBean();
        tab.name = "导览";
        SpotFragment f = SpotFragment.newInstance(tab);
        FragmentActivity a = Screens.host(f);
        assertTrue(TestServer.waitFor(() -> f.adapter.getData().size() == 6));
        assertTrue(texts(f.recyclerView).containsAll(Arrays.asList("热门", "附近", "导览", "精选推荐", "附近景点", "热门景点")));

        // Section 1 holds the horizontal list of columns.
        RecyclerView top = f.recyclerView.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rvTopColumn);
        top.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(SpotGroupActivity.class.getName(), Shadows.shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        top.findViewHolderForAdapterPosition(2).itemView.performClick(); // 导览: the guide of 西湖
        android.content.Intent guide = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(SpotDetailActivity.class.getName(), guide.getComponent().getClassName());
        // The guide column puts spot id 1, 西湖, into the intent.
        assertEquals(1L, guide.getLongExtra("spot_id", 0));
        // Section 2 is a spot group that includes 雷峰塔.
        View group = f.recyclerView.findViewHolderForAdapterPosition(2).itemView;
        assertTrue(texts(group).contains("雷峰塔"));
        group.findViewById(R.id.tv_more).performClick();
        assertEquals(SpotGroupActivity.class.getName(), Shadows.shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // Posted on the same tag a city selection uses; 宁波 has no data on the stub server.
        BusUtils.post("local_selected", new CitySection("宁波", false));
        assertTrue(TestServer.waitFor(() -> "暂无当前城市数据，已切换为杭州".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(TestServer.waitFor(() -> f.adapter.getData().size() == 6));
        assertEquals("杭州", GlobalDataRepository.INSTANCE.getCity());
    }
}
