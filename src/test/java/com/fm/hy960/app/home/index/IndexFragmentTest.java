package com.fm.hy960.app.home.index;

import static com.fm.hy960.app.home.Screens.texts;
import static org.junit.Assert.*;

import androidx.fragment.app.FragmentActivity;

import com.fm.hy960.app.home.Screens;
import com.fm.hy960.app.news.NewsDetailActivity;
import com.fm.hy960.bean.NewsBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import server.TestServer;

@RunWith(RobolectricTestRunner.class)
public class IndexFragmentTest {
    @org.junit.Before
    @org.junit.After
    public void unbind() {
        app.music.MusicController.service = null;
    }

    @Test
    public void theFeedShowsNewsWorksAndSpotsAndANewsRowOpensTheArticle() {
        TestServer.get();
        IndexFragment f = IndexFragment.newInstance();
        FragmentActivity a = Screens.host(f);
        Screens.instant(f.ptrLayout);
        assertTrue(TestServer.waitFor(() -> f.adapter.getData().size() > 1));
        assertTrue(f.adapter.getData().get(0) instanceof com.fm.hy960.bean.IndexBannerBean);
        assertTrue(texts(f.recyclerView).containsAll(java.util.Arrays.asList("三国演义精讲", "西湖景区春季开放时间调整", "逐回精讲三国演义。", "西湖风景名胜区。")));

        int row = 0;
        while (!(f.adapter.getData().get(row) instanceof NewsBean)) row++;
        f.recyclerView.findViewHolderForAdapterPosition(row).itemView.performClick();
        assertEquals(NewsDetailActivity.class.getName(), Shadows.shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals("com.fm.hy960.app.work.WorkDetailActivity", open(f, com.fm.hy960.bean.WorkBean.class));
        assertEquals("com.fm.hy960.app.spot.SpotDetailActivity", open(f, com.fm.hy960.bean.spot.BaseSpotInfoBean.class));
        assertEquals("com.fm.hy960.app.work.WorkDetailActivity", open(f, com.fm.hy960.bean.IndexAdImageBean.class));
    }

    /** Taps the first row holding an item of the given type and returns the screen it starts. */
    static String open(IndexFragment f, Class<?> type) {
        int row = 0;
        while (!type.isInstance(f.adapter.getData().get(row))) row++;
        f.recyclerView.scrollToPosition(row);
        com.fm.hy960.app.Screens.texts(f.recyclerView);
        f.recyclerView.findViewHolderForAdapterPosition(row).itemView.performClick();
        return Shadows.shadowOf(f.getActivity()).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void theTeenModePromptShowsOnceADayAndLeadsToTeenMode() {
        TestServer.get();
        TestServer.runClock();
        com.fm.hy960.data.source.local.PreferenceLocalDataSource.INSTANCE.setTeenModeShowDay("");
        IndexFragment f = IndexFragment.newInstance();
        FragmentActivity a = Screens.host(f);
        assertTrue(TestServer.waitFor(() -> f.teenModeDialog != null && f.teenModeDialog.rootView != null));
        f.teenModeDialog.rootView.findViewById(com.fm.hy960.R.id.teenModeEnterBt).performClick();
        assertEquals(com.fm.hy960.app.account.TeenModeActivity.class.getName(), Shadows.shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        IndexFragment again = IndexFragment.newInstance();
        Screens.host(again);
        assertTrue(TestServer.waitFor(() -> again.adapter.getData().size() > 1));
        assertNull(again.teenModeDialog);
    }
}
