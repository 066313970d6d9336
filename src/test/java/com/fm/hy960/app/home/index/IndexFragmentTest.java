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
    }
}
