package com.fm.hy960.app.spot.column;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.fm.hy960.app.spot.SpotInfoFragment;
import com.fm.hy960.app.spot.SpotTestEnv;
import com.fm.hy960.app.spot.VideoActivity;
import com.fm.hy960.app.web.AdWebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.media3.PlayerManager;

/** J14-J15: a spot's video column opens the video screen for this spot; its article column opens the web page. */
@RunWith(RobolectricTestRunner.class)
public class VideoListFragmentTest {

    @Before
    public void setUp() {
        SpotTestEnv.server();
        SpotTestEnv.bindPlayer();
    }

    @Test
    public void videoTapStopsTheAudioAndOpensTheVideosOfThisSpot() {
        SpotInfoFragment info = SpotTestEnv.openSpot(1);
        SoundListFragment sounds = SpotTestEnv.openColumn(info, 0);
        SpotTestEnv.waitFor(() -> sounds.adapter.getData().size() == 2);
        sounds.resetPlayback();
        SpotTestEnv.waitFor(PlayerManager::isPlaying);

        VideoListFragment videos = SpotTestEnv.openColumn(info, 1);
        SpotTestEnv.waitFor(() -> videos.adapter.getData().size() == 2);
        videos.adapter.getOnItemClickListener().onItemClick(videos.adapter, videos.recyclerView, 1);

        assertFalse(PlayerManager.isPlaying());
        Intent started = shadowOf(info.getActivity()).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1L, started.getLongExtra("id", 0));
        assertEquals(1, started.getIntExtra("position", -1));
        assertEquals(2, ((List<?>) started.getSerializableExtra("data")).size());
    }

    @Test
    public void articleTapOpensItsPage() {
        SpotInfoFragment info = SpotTestEnv.openSpot(1);
        TextListFragment texts = SpotTestEnv.openColumn(info, 2);
        SpotTestEnv.waitFor(() -> texts.adapter.getData().size() == 2);
        texts.adapter.getOnItemClickListener().onItemClick(texts.adapter, texts.recyclerView, 0);
        Intent started = shadowOf(info.getActivity()).getNextStartedActivity();
        assertEquals(AdWebActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(SpotTestEnv.server().baseUrl() + "h5/article/5", started.getStringExtra("url"));
    }
}
