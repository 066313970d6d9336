/*
 * Checks the anchor's list of live replays: the titles and lengths shown, opening one for
 * publishing, and playing one from the server. It also checks that another anchor's replays offer
 * no publish button. The setup opens the list for the logged-in anchor and waits for at least two
 * records, which every test uses through `row()`.
 */
package com.fm.hy960.app.gongzuotai.liveTransaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fm.hy960.R;
import com.fm.hy960.app.gongzuotai.upload.UploadActivity;
import com.fm.hy960.bean.LiveRecordBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import app.media4.ImageUrlHelper;
import server.TestServer;

@RunWith(RobolectricTestRunner.class)
public class LiveTransactionActivityTest {
    private LiveTransactionActivity activity;

    @Before
    public void open() {
        TestServer.get();
        TestServer.login("13800000002");
        activity = Robolectric.buildActivity(LiveTransactionActivity.class).setup().get();
        // Records arrive asynchronously, so later lookups would find no rows without this wait.
        assertTrue(TestServer.waitFor(() -> activity.adapter.getItemCount() >= 2));
    }

    /**
     * Lays out the list each time so the holder for the given position exists.
     */
    private View row(int i) {
        activity.recyclerView.measure(0, 0);
        activity.recyclerView.layout(0, 0, 1080, 1920);
        return activity.recyclerView.findViewHolderForAdapterPosition(i).itemView;
    }

    @Test
    public void listsMyReplaysAndOpensOneForPublishing() {
        // Only the prefix of the first title is fixed, so its full text is kept and compared with
        // the publish intent below.
        String title = ((TextView) row(0).findViewById(R.id.title)).getText().toString();
        assertTrue(title, title.startsWith("【直播回放】"));
        assertEquals("【直播回放】三国开讲", ((TextView) row(1).findViewById(R.id.title)).getText().toString());
        assertEquals("01:00:00", ((TextView) row(1).findViewById(R.id.time)).getText().toString()); // its length, in ms on the server

        row(0).findViewById(R.id.upload).performClick();
        Intent upload = shadowOf(activity).getNextStartedActivity();
        assertEquals(UploadActivity.class.getName(), upload.getComponent().getClassName());
        // The `liveBean` extra holds the record's name without the prefix the list adds.
        assertEquals(title, "【直播回放】" + ((LiveRecordBean) upload.getSerializableExtra("liveBean")).getName());
    }

    @Test
    public void playsAReplayFromTheServerUntilTappedAgain() {
        // Playback uses the full URL built from the record's audio address, so the fake media is
        // registered under that same URL.
        String audio = ImageUrlHelper.getFullUrl(activity.adapter.records.get(1).getAudio_address());
        // Without media info for this source, Robolectric's media player cannot prepare it. Here
        // it reports a 60000 ms length.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio), new ShadowMediaPlayer.MediaInfo(60000, 0));
        row(1).performClick();
        // Preparing is asynchronous, so the test polls until the player reports the registered
        // length.
        assertTrue(TestServer.waitFor(() -> activity.adapter.audioPlayer.getDuration() == 60000));
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.playImage).getVisibility());
        // Only the tapped row shows the playing mark.
        assertEquals(View.GONE, row(0).findViewById(R.id.playImage).getVisibility());

        row(1).performClick();
        // A second tap on the playing row stops it, and the player then reports a length of 0.
        assertEquals(0, activity.adapter.audioPlayer.getDuration());
        assertEquals(View.GONE, row(1).findViewById(R.id.playImage).getVisibility());
    }

    @Test
    public void anotherAnchorsReplaysCannotBePublishedByMe() {
        TestServer.login("13800000001");
        // Opens the list of user 2 while logged in as someone else.
        Intent theirs = new Intent(RuntimeEnvironment.getApplication(), LiveTransactionActivity.class).putExtra(LiveTransactionActivity.EXTRA_USER_ID, 2L);
        activity = Robolectric.buildActivity(LiveTransactionActivity.class, theirs).setup().get();
        assertTrue(TestServer.waitFor(() -> activity.adapter.getItemCount() >= 2));
        // With someone else's records, the publish button on a row is not shown.
        assertFalse(row(0).findViewById(R.id.upload).isShown());
    }
}
