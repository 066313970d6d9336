/*
 * Opens a spot page and checks that its mini player follows whichever player is current. With
 * nothing played a tap opens nothing; playing the spot's sounds makes it show the spot track and
 * open the spot player; starting the music queue then switches it to the music track and the music
 * player screen. The spot player is released and the music service destroyed after the check.
 */
package com.fm.hy960.widget.spot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.fm.hy960.app.player.PlayerActivity;
import com.fm.hy960.app.spot.SpotDetailActivity;
import com.fm.hy960.app.spot.SpotInfoFragment;
import com.fm.hy960.app.spot.SpotPlayerActivity;
import com.fm.hy960.app.spot.SpotTestEnv;
import com.fm.hy960.app.spot.column.SoundListFragment;
import com.fm.hy960.bean.MusicBean;
import com.fm.hy960.player.MusicPlayerService;
import com.fm.hy960.player.MusicPlayerServiceTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.media3.PlayerManager;
import app.music.MusicController;

/** The spot page's mini player follows whichever player is current and opens that player's screen. */
@RunWith(RobolectricTestRunner.class)
public class SpotPlayerTest {
    /**
     * Kept so the teardown can destroy the music service this test bound.
     */
    private MusicPlayerService music;

    @After
    public void tearDown() {
        SpotTestEnv.releasePlayer();
        // Null when the test failed before binding, so the service is destroyed only if it was
        // created.
        if (music != null) music.onDestroy();
    }

    @Test
    public void followsTheSpotThenTheMusicPlayer() {
        SpotTestEnv.server();
        SpotTestEnv.bindPlayer();
        // No paths are registered; the music items played below are never asserted to load.
        music = MusicPlayerServiceTest.bind();
        SpotInfoFragment info = SpotTestEnv.openSpot(1);
        SpotDetailActivity activity = (SpotDetailActivity) info.getActivity();
        SpotPlayer player = activity.player;
        // Nothing played yet: a tap opens nothing.
        player.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());

        SoundListFragment sounds = SpotTestEnv.openColumn(info, 0);
        // The column's sounds must be loaded before the play button has anything to play.
        SpotTestEnv.waitFor(() -> sounds.adapter.getData().size() == 2);
        info.playImage.performClick();
        SpotTestEnv.waitFor(PlayerManager::isPlaying);
        assertEquals("西湖概览", player.musicBean.getTitle());
        assertEquals(120_000, player.progressBar.getMax());
        player.performClick();
        assertEquals(SpotPlayerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Builds two music items in the same form as `MusicPlayerServiceTest.program`, ids 1 and
        // 2.
        List<MusicBean> programs = new ArrayList<>();
        for (long id = 1; id <= 2; id++) {
            MusicBean program = new MusicBean();
            program.setType("normal");
            program.setId(id);
            program.setMid("normal_" + id);
            program.setDuration(60_000L);
            programs.add(program);
        }
        MusicController.playQueue(0, programs);
        SpotTestEnv.waitFor(MusicController::isPlaying);
        // Starting the music queue stops the spot player, so only one player is current.
        assertFalse(PlayerManager.isPlaying());
        // The mini player now shows the music item, whose mid is "normal_1".
        assertEquals("normal_1", player.musicBean.getMid());
        player.performClick();
        assertEquals(PlayerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
