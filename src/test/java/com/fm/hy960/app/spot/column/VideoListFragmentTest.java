/*
 * Opens spot 1's info page and walks its columns by tab index: 0 sounds, 1 videos, 2 articles, 3
 * links. The video test first starts audio so it can prove a video tap stops it. It then builds
 * VideoActivity from the captured intent and checks selection, playback, nearby loading and the
 * "more" intent. The second test checks that article and link taps open AdWebActivity with
 * server-based URLs.
 */
package com.fm.hy960.app.spot.column;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.fm.hy960.R;
import com.fm.hy960.app.spot.SpotInfoFragment;
import com.fm.hy960.app.spot.SpotTestEnv;
import com.fm.hy960.app.spot.VideoActivity;
import com.fm.hy960.app.web.AdWebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;

import app.media3.PlayerManager;
import xyz.doikki.videoplayer.player.VideoView;

/** A spot's video column opens the video screen for this spot; its article and link columns open the web page. */
@RunWith(RobolectricTestRunner.class)
public class VideoListFragmentTest {
    @After
    public void tearDown() {
        SpotTestEnv.releasePlayer();
    }


    @Before
    public void setUp() {
        SpotTestEnv.server();
        // Bound after server(), which clears PlayerManager.service.
        SpotTestEnv.bindPlayer();
    }

    @Test
    public void videoTapStopsTheAudioAndOpensTheVideosOfThisSpot() {
        SpotInfoFragment info = SpotTestEnv.openSpot(1);
        SoundListFragment sounds = SpotTestEnv.openColumn(info, 0);
        SpotTestEnv.waitFor(() -> sounds.adapter.getData().size() == 2);
        sounds.resetPlayback();
        // Waits until audio really plays, so the assertion after the video tap shows that the tap
        // stopped it.
        SpotTestEnv.waitFor(PlayerManager::isPlaying);

        VideoListFragment videos = SpotTestEnv.openColumn(info, 1);
        SpotTestEnv.waitFor(() -> videos.adapter.getData().size() == 2);
        // Taps the second video, position 1.
        videos.adapter.getOnItemClickListener().onItemClick(videos.adapter, videos.recyclerView, 1);

        assertFalse(PlayerManager.isPlaying());
        Intent started = shadowOf(info.getActivity()).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1L, started.getLongExtra("id", 0));
        assertEquals(1, started.getIntExtra("position", -1));
        // The intent carries spot id 1, the tapped position 1 and the whole two-item list as a
        // serializable extra.
        assertEquals(2, ((List<?>) started.getSerializableExtra("data")).size());

        // The video screen (on Wi-Fi: on a mobile network the player first asks): the tapped video plays, its
        // neighbours load for this spot, another one can be chosen.
        shadowOf((ConnectivityManager) info.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        VideoActivity video = Robolectric.buildActivity(VideoActivity.class, started).setup().get();
        assertEquals(2, video.largeAdapter.getData().size());
        assertEquals(1, video.selectedPosition);
        // Playback starts asynchronously, so the test polls the player view's state.
        SpotTestEnv.waitFor(() -> video.videoHelper.getPlayerView().getCurrentPlayState() == VideoView.STATE_PLAYING);
        // The nearby list loads from the server after the screen opens.
        SpotTestEnv.waitFor(() -> video.nearbyAdapter.getData().size() >= 3);
        assertEquals("雷峰塔", video.nearbyAdapter.getItem(0).getName());
        video.onItemClick(video.largeAdapter, video.largeRecycler, 0);
        // Choosing video 0 updates the selection at once. Playback stops and resumes only after
        // the new source prepares, hence the poll.
        assertEquals(0, video.selectedPosition);
        assertFalse(video.videoHelper.getPlayerView().isPlaying());
        SpotTestEnv.waitFor(() -> video.videoHelper.getPlayerView().isPlaying());
        video.findViewById(R.id.iv_recommend_more).performClick();
        Intent more = shadowOf(video).getNextStartedActivity();
        assertEquals(1L, more.getLongExtra("id", 0));
        // "More" sends id 1 with isRecommend true, the same extras SpotGroupActivityTest uses to
        // open a recommendation list.
        assertTrue(more.getBooleanExtra("isRecommend", false));
        // Without its list the screen closes.
        assertTrue(Robolectric.buildActivity(VideoActivity.class).setup().get().isFinishing());
    }

    @Test
    public void articleAndLinkTapsOpenTheirPages() {
        SpotInfoFragment info = SpotTestEnv.openSpot(1);
        // Tab 2 holds articles; its two rows load asynchronously.
        TextListFragment texts = SpotTestEnv.openColumn(info, 2);
        SpotTestEnv.waitFor(() -> texts.adapter.getData().size() == 2);
        texts.adapter.getOnItemClickListener().onItemClick(texts.adapter, texts.recyclerView, 0);
        Intent started = shadowOf(info.getActivity()).getNextStartedActivity();
        assertEquals(AdWebActivity.class.getName(), started.getComponent().getClassName());
        // server() is used here for its base URL; the call also runs its resets again. An article
        // opens at the base URL plus "h5/article/" and its id.
        assertEquals(SpotTestEnv.server().baseUrl() + "h5/article/5", started.getStringExtra("url"));

        // Tab 3 holds links; its second row's URL is resolved against the server base.
        UrlListFragment links = SpotTestEnv.openColumn(info, 3);
        SpotTestEnv.waitFor(() -> links.adapter.getData().size() == 2);
        links.adapter.getOnItemClickListener().onItemClick(links.adapter, links.recyclerView, 1);
        started = shadowOf(info.getActivity()).getNextStartedActivity();
        assertEquals(AdWebActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(SpotTestEnv.server().baseUrl() + "h5/help/reg", started.getStringExtra("url"));
    }
}
