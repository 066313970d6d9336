/*
 * Loads a news list fragment from the stub server and taps the play buttons on its rows. A tap
 * queues and plays the article's audio on the music service, moves the selected icon to the
 * playing row, pauses on a second tap and resumes from the same position on a third. A row without
 * audio keeps its play button invisible. `play` maps an article id to its row's play view,
 * allowing for a banner row at the top.
 */
package com.fm.hy960.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.fm.hy960.R;
import com.fm.hy960.app.home.Screens;
import com.fm.hy960.app.home.news.NewsFragment;
import com.fm.hy960.bean.TabBean;
import com.fm.hy960.player.MusicPlayerService;
import com.fm.hy960.player.MusicPlayerServiceTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.TestServer;

/** A news row's play button queues and plays the article's audio on the music service; a row without audio has none. */
@RunWith(RobolectricTestRunner.class)
public class NewsPlayLayoutTest {

    @Test
    public void playsTheArticlesOfANewsListOneAfterTheOther() {
        TestServer.get();
        // Lets the server's clock run so the asynchronous loads and playback progress advance.
        TestServer.runClock();
        // Only articles 1 and 3 get playable media, matching the rows that show a play button.
        MusicPlayerService service = MusicPlayerServiceTest.bind("/files/audio/article1.wav", "/files/audio/article3.wav");
        // Empties the queue so the size check below counts only what the taps added.
        service.clearQueue();
        TabBean tab = new TabBean();
        tab.id = 1;
        tab.name = "资讯";
        NewsFragment fragment = NewsFragment.newInstance(tab);
        Screens.host(fragment);
        assertTrue(TestServer.waitFor(() -> fragment.adapter.newsList.size() == 4));
        // Measures and lays out the list so view holders exist for
        // `findViewHolderForAdapterPosition`; 5000 px tall keeps all four rows on screen.
        fragment.recyclerView.measure(0, 0);
        fragment.recyclerView.layout(0, 0, 1080, 5000);

        NewsPlayLayout first = play(fragment, 1), second = play(fragment, 3);
        assertEquals(View.INVISIBLE, play(fragment, 2).getVisibility());
        first.performClick();
        assertTrue(TestServer.waitFor(() -> service.isPlaying() && first.findViewById(R.id.iv_play_icon).isSelected()));
        second.performClick();
        assertTrue(TestServer.waitFor(() -> service.isPlaying() && service.getCurrentSong().getId() == 3));
        assertTrue(second.findViewById(R.id.iv_play_icon).isSelected());
        assertFalse(first.findViewById(R.id.iv_play_icon).isSelected());
        // Both tapped articles are in the queue; the second tap added to it instead of replacing
        // it.
        assertEquals(2, service.getQueue().size());
        assertEquals("news", service.getCurrentSong().getType());
        service.seekTo(30000, true);
        second.performClick();
        assertTrue(TestServer.waitFor(() -> !service.isPlaying() && !second.findViewById(R.id.iv_play_icon).isSelected()));
        // A tap on the paused row resumes at the seek position instead of restarting, hence the
        // position check.
        second.performClick();
        assertTrue(TestServer.waitFor(() -> service.isPlaying() && service.getCurrentPosition() >= 30000));
    }

    static NewsPlayLayout play(NewsFragment fragment, long articleId) {
        // A shown banner takes adapter position 0, so list index i sits at row i + 1; e.g. an
        // article at index 2 is on row 3.
        int row = fragment.adapter.isBannerShown() ? 1 : 0;
        while (fragment.adapter.newsList.get(row - (fragment.adapter.isBannerShown() ? 1 : 0)).getId() != articleId) row++;
        return fragment.recyclerView.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.v_play);
    }
}
