/*
 * Gives the audio activity a clip path, starts it, checks the duration shown in a toast and checks
 * that stop resets the player. The clip is registered with Robolectric's media player as 42 s
 * long.
 */
package com.fm.hy960.wky.bofangqi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.fm.hy960.R;
import com.fm.hy960.wky.AppState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import server.TestServer;

/** The dev player plays the clip it is given and tells its length. */
@RunWith(RobolectricTestRunner.class)
public class AudioActivityTest {
    @Test
    public void playsTheClipItIsGiven() {
        String clip = "/sdcard/hy960/clip.aac";
        // Registers the clip as 42000 ms long with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip), new ShadowMediaPlayer.MediaInfo(42000, 0));
        // The app context is set before the activity is built, as it must be in place when the
        // activity starts.
        AppState.setAppContext(RuntimeEnvironment.getApplication());
        AudioActivity a = Robolectric.buildActivity(AudioActivity.class, new Intent().putExtra("path", clip)).setup().get();
        a.findViewById(R.id.start).performClick();
        // Preparation completes asynchronously, so the duration is polled.
        assertTrue(TestServer.waitFor(() -> a.player.getDuration() == 42000));
        a.findViewById(R.id.getlong).performClick();
        // The toast shows the duration in milliseconds as plain text, 42000 for the registered
        // clip.
        assertEquals("42000", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.stop).performClick();
        // After stop the player reports a duration of 0.
        assertEquals(0, a.player.getDuration());
    }
}
