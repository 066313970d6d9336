package com.fm.hy960.app.spot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fm.hy960.R;
import com.fm.hy960.app.login.LoginActivity;
import com.fm.hy960.app.spot.column.SoundListFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.chat.dialog.ConfirmDialog;
import app.media3.PlayerManager;
import progress.PlayProgressHelper;
import server.StubServer;

/** J2-J5, J11 and the spot player (issue 10 job 1): a spot's page, its sound column, the audio controls, follow. */
@RunWith(RobolectricTestRunner.class)
public class SpotDetailActivityTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = SpotTestEnv.server();
    }

    @Test
    public void playsTheSoundColumnAndControlsThePlayer() {
        SpotTestEnv.bindPlayer();
        SpotInfoFragment info = SpotTestEnv.openSpot(1);
        assertEquals("西湖", info.nameText.getText().toString());
        assertEquals("集数: 2", info.countText.getText().toString());
        assertEquals(4, info.pagerAdapter.getCount());
        SoundListFragment sounds = (SoundListFragment) info.pagerAdapter.getItem(0);
        SpotTestEnv.waitFor(() -> sounds.adapter.getData().size() == 2);

        sounds.adapter.getOnItemClickListener().onItemClick(sounds.adapter, sounds.recyclerView, 1);
        SpotTestEnv.waitFor(PlayerManager::isPlaying);
        assertEquals("三潭印月", PlayerManager.getCurrentMusic().getTitle());
        assertEquals(1L, PlayerManager.getCurrentSpot().getId().longValue());
        assertEquals(SpotPlayerActivity.class.getName(),
                shadowOf(info.getActivity()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(info.playImage.isSelected());
        assertEquals(1, sounds.playingIndex);

        info.rootView.findViewById(R.id.iv_back_play).performClick();
        SpotTestEnv.waitFor(PlayerManager::isPlaying);
        assertEquals("西湖概览", PlayerManager.getCurrentMusic().getTitle());
        assertEquals(0, sounds.playingIndex);

        long before = PlayerManager.getCurrentPosition();
        info.rootView.findViewById(R.id.iv_forward_15).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before + 15_000, PlayerManager.getCurrentPosition(), 1_000);
        info.rootView.findViewById(R.id.iv_back_15).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, PlayerManager.getCurrentPosition(), 1_000);

        PlayerManager.setSpeed(1.5f);
        assertEquals(1.5f, PlayerManager.getSpeed(), 0f);

        sounds.rootView.findViewById(R.id.iv_up).performClick();
        assertEquals("倒序", sounds.sortText.getText().toString());
        assertEquals("三潭印月", PlayerManager.getPlayList().get(0).getTitle());
        assertEquals("西湖概览", PlayerManager.getCurrentMusic().getTitle());

        info.playImage.performClick();
        assertFalse(PlayerManager.isPlaying());
        assertFalse(info.playImage.isSelected());

        // Sleep timer "after this track" (as the timer dialog sets it): the track ends, nothing follows.
        PlayProgressHelper.ProgressUpdater.setTimerType(1);
        info.playImage.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        assertFalse(PlayerManager.isPlaying());
        assertEquals("西湖概览", PlayerManager.getCurrentMusic().getTitle());
        assertEquals(0, PlayProgressHelper.ProgressUpdater.getTimerType());
    }

    @Test
    public void followNeedsLoginThenIsStoredAndUndone() {
        SpotTestEnv.logout();
        SpotInfoFragment info = SpotTestEnv.openSpot(2);
        info.rootView.findViewById(R.id.v_follow).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(info.getActivity()).getNextStartedActivity().getComponent().getClassName());

        SpotTestEnv.login(4);
        info.rootView.findViewById(R.id.v_follow).performClick();
        SpotTestEnv.waitFor(() -> info.presenter.getSpotInfo().getIsFollow() == 1);
        assertEquals("已收藏", info.followText.getText().toString());
        assertNotNull(server.store().first("spot_follows", x -> x.getLongValue("user_id") == 4 && x.getLongValue("spot_id") == 2));

        info.rootView.findViewById(R.id.v_follow).performClick();
        ((ConfirmDialog) ShadowDialog.getLatestDialog()).confirmButton.performClick();
        SpotTestEnv.waitFor(() -> info.presenter.getSpotInfo().getIsFollow() == 0);
        assertEquals("收藏", info.followText.getText().toString());
        assertNull(server.store().first("spot_follows", x -> x.getLongValue("user_id") == 4 && x.getLongValue("spot_id") == 2));
    }
}
