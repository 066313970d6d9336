/*
 * Checks the guide detail screen opened by a work id. With id 1 it shows two pages, a catalogue of
 * items and an introduction. Tapping an item opens the player and makes the bound music service
 * play that item. With id 0 the screen closes at once. The static MusicController.service is
 * cleared before and after each test so a service bound in one test does not leak into the next.
 */
package com.fm.hy960.app.guide;

import static com.fm.hy960.app.Screens.texts;
import static org.junit.Assert.*;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.fm.hy960.R;
import com.fm.hy960.app.guide.item.ItemFragment;
import com.fm.hy960.app.player.PlayerActivity;
import com.fm.hy960.player.MusicPlayerService;
import com.fm.hy960.player.MusicPlayerServiceTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.Arrays;

import server.TestServer;

@RunWith(RobolectricTestRunner.class)
public class GuideDetailActivityTest {
    @Before
    @After
    public void unbind() {
        // Runs both before and after each test, because the field is static and outlives any
        // single activity.
        app.music.MusicController.service = null;
    }

    @Test
    public void aGuideOpenedByIdListsItsItemsAndInfoAndAnItemPlaysInThePlayer() {
        TestServer.get();
        TestServer.runClock();
        // Binds the test music service with the two guide audio paths, so the tap at the end can
        // be checked through the service's current song.
        MusicPlayerService service = MusicPlayerServiceTest.bind("/files/audio/g1.wav", "/files/audio/g2.wav");
        GuideDetailActivity a = Robolectric.buildActivity(GuideDetailActivity.class, new Intent().putExtra("work_id", 1L)).setup().get();
        assertTrue(TestServer.waitFor(() -> a.pagerAdapter.getCount() == 2));
        assertTrue(texts(a.findViewById(R.id.tb_detail)).containsAll(Arrays.asList("目录", "简介")));
        assertTrue(texts(a.getWindow().getDecorView()).containsAll(Arrays.asList("西湖十景", "西湖十景语音导览。", "城市之声")));

        // Page 0 holds the catalogue. Its list loads separately from the pager, hence its own
        // wait.
        RecyclerView items = ((ItemFragment) a.fragments.get(0)).recyclerView;
        assertTrue(TestServer.waitFor(() -> texts(items).containsAll(Arrays.asList("苏堤春晓", "断桥残雪"))));
        a.viewPager.setCurrentItem(1, false);
        assertTrue(texts(a.fragments.get(1).rootView).containsAll(Arrays.asList("西湖十景语音导览。", "城市之声")));

        // Position 1 is 断桥残雪. The tap starts the player, and the service must switch to that
        // title.
        items.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(PlayerActivity.class.getName(), Shadows.shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(TestServer.waitFor(() -> service.getCurrentSong() != null && "断桥残雪".equals(service.getCurrentSong().getTitle())));
    }

    @Test
    public void withoutAGuideTheScreenCloses() {
        TestServer.get();
        // Id 0 names no guide, and setup alone is enough for the screen to finish.
        assertTrue(Robolectric.buildActivity(GuideDetailActivity.class, new Intent().putExtra("work_id", 0L)).setup().get().isFinishing());
    }
}
