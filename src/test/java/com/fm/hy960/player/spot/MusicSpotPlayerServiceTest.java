/*
 * Checks that the spot player's media session callback drives `PlayerManager`: skip to next, seek,
 * pause, skip back (which resumes playing) and stop. The player service and server come from
 * `SpotTestEnv`, and the player is released after the check so the next one starts clean.
 */
package com.fm.hy960.player.spot;

import static org.junit.Assert.assertEquals;

import android.support.v4.media.session.MediaSessionCompat;

import com.alibaba.fastjson.JSON;
import com.fm.hy960.app.spot.SpotTestEnv;
import com.fm.hy960.bean.spot.SpotColumnItemBean;
import com.fm.hy960.bean.spot.SpotInfoBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.media3.PlayerManager;

/** The spot player's media session (lock screen, headset) skips, seeks and pauses. */
@RunWith(RobolectricTestRunner.class)
public class MusicSpotPlayerServiceTest {
    @After
    public void tearDown() {
        // Releases the shared player so its state and queue do not leak into the next test.
        SpotTestEnv.releasePlayer();
    }

    @Test
    public void theMediaSessionControlsThePlayer() {
        SpotTestEnv.server();
        MusicSpotPlayerService service = SpotTestEnv.bindPlayer();
        // Starts at index 0, so the first skip forward must land on the second item.
        PlayerManager.playList(JSON.parseObject("{\"id\":3,\"name\":\"雷峰塔\"}", SpotInfoBean.class), JSON.parseArray(
                "[{\"id\":11,\"name\":\"雷峰夕照\",\"url\":\"/files/audio/s5.wav\"},{\"id\":12,\"name\":\"白蛇传\",\"url\":\"/files/audio/s6.wav\"}]",
                SpotColumnItemBean.class), 0);
        SpotTestEnv.waitFor(PlayerManager::isPlaying);
        // The system's part: it calls the session's callback for the lock screen's or headset's buttons.
        MediaSessionCompat.Callback buttons = service.session.callback;

        buttons.onSkipToNext();
        SpotTestEnv.waitFor(() -> "白蛇传".equals(PlayerManager.getCurrentMusic().getTitle()));

        buttons.onSeekTo(30_000);
        SpotTestEnv.waitFor(() -> PlayerManager.getCurrentPosition() >= 30_000);
        buttons.onPause();
        SpotTestEnv.waitFor(() -> !PlayerManager.isPlaying());
        // Skipping back from a paused state both returns to the first item and resumes playback.
        buttons.onSkipToPrevious();
        SpotTestEnv.waitFor(PlayerManager::isPlaying);
        assertEquals("雷峰夕照", PlayerManager.getCurrentMusic().getTitle());
        buttons.onStop();
        SpotTestEnv.waitFor(() -> !PlayerManager.isPlaying());
    }
}
