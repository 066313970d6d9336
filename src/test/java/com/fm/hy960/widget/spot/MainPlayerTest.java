/*
 * Checks that the home mini player follows the spot player and opens the spot player screen when
 * tapped. `hosted` puts a `MainPlayer` on a themed screen, registers it as a lifecycle observer
 * and posts both players' ready events, so it starts following playback.
 */
package com.fm.hy960.widget.spot;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.BusUtils;
import com.fm.hy960.R;
import com.fm.hy960.app.spot.SpotPlayerActivity;
import com.fm.hy960.app.spot.SpotTestEnv;
import com.fm.hy960.bean.spot.SpotColumnItemBean;
import com.fm.hy960.bean.spot.SpotInfoBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import app.media3.PlayerManager;

/** The home mini player follows the spot player once both players are up, and opens the spot player screen. */
@RunWith(RobolectricTestRunner.class)
public class MainPlayerTest {
    /** The mini player on a themed screen, with both players announced ready. */
    public static MainPlayer hosted(ActivityController<AppCompatActivity> host) {
        // The theme must be set before `setup` creates the activity, so the mini player's views
        // inflate with the app's attributes.
        host.get().setTheme(R.style.AppTheme);
        host.setup();
        MainPlayer player = new MainPlayer(host.get());
        host.get().setContentView(player);
        // Registered as an observer so the player receives the host's lifecycle; the host is torn
        // down at the end to end that.
        host.get().getLifecycle().addObserver(player);
        // The mini player waits for both ready events before it follows either player, so both are
        // posted.
        BusUtils.post("music_init_done");
        BusUtils.post("spot_init_done");
        return player;
    }

    @After
    public void tearDown() {
        SpotTestEnv.releasePlayer();
    }


    @Test
    public void followsTheSpotTrackAndOpensItsScreen() {
        SpotTestEnv.server();
        SpotTestEnv.bindPlayer();
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class);
        MainPlayer player = hosted(host);

        SpotInfoBean spot = JSON.parseObject("{\"id\":3,\"name\":\"雷峰塔\",\"image\":{\"image\":\"/files/spot/3.png\"}}", SpotInfoBean.class);
        // Starting at index 1 makes the second item current, so the title must be its name.
        PlayerManager.playList(spot, Arrays.asList(
                JSON.parseObject("{\"id\":11,\"name\":\"雷峰夕照\",\"url\":\"/files/audio/s5.wav\"}", SpotColumnItemBean.class),
                JSON.parseObject("{\"id\":12,\"name\":\"白蛇传\",\"url\":\"/files/audio/s6.wav\"}", SpotColumnItemBean.class)), 1);
        SpotTestEnv.waitFor(PlayerManager::isPlaying);
        assertEquals("白蛇传", player.musicBean.getTitle());
        assertEquals(120_000, player.progressBar.getMax());

        player.performClick();
        assertEquals(SpotPlayerActivity.class.getName(), shadowOf(host.get()).getNextStartedActivity().getComponent().getClassName());
        // Tears the host down so the mini player, as a lifecycle observer, stops following before
        // the player is released.
        host.pause().stop().destroy();
    }
}
