/*
 * Tests a spot's page against the stub server and the real player: the sound column plays and the
 * on-page controls drive PlayerManager. Following needs login, then writes and removes a
 * spot_follows row. Sharing sends the spot's page, comments need login and put the new one first,
 * and nearby spots open their own page. SpotTestEnv.openSpot returns the page's SpotInfoFragment,
 * from which each test reaches the activity and its tabs. tearDown releases the player because
 * PlayerManager is static and would carry playback into the next test.
 */
package com.fm.hy960.app.spot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.fm.hy960.R;
import com.fm.hy960.app.login.LoginActivity;
import com.fm.hy960.app.spot.column.SoundListFragment;
import com.fm.hy960.widget.CommentDialog;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;

import app.chat.dialog.ConfirmDialog;
import app.media3.PlayerManager;
import progress.PlayProgressHelper;
import server.StubServer;

/** A spot's page, the spot player, its sound column, the audio controls, follow. */
@RunWith(RobolectricTestRunner.class)
public class SpotDetailActivityTest {
    @After
    public void tearDown() {
        // Releases the player after every test, whether or not the test bound it.
        SpotTestEnv.releasePlayer();
    }

    /**
     * The stub server, set in setUp and used to look up rows in its store.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = SpotTestEnv.server();
    }

    @Test
    public void playsTheSoundColumnAndControlsThePlayer() {
        // Only this test binds the player, because only this test plays audio.
        SpotTestEnv.bindPlayer();
        SpotInfoFragment info = SpotTestEnv.openSpot(1);
        assertEquals("西湖", info.nameText.getText().toString());
        // Spot 1 has two sounds, shown as 集数: 2, and its page has four tabs.
        assertEquals("集数: 2", info.countText.getText().toString());
        assertEquals(4, info.pagerAdapter.getCount());
        SoundListFragment sounds = (SoundListFragment) info.pagerAdapter.getItem(0);
        SpotTestEnv.waitFor(() -> sounds.adapter.getData().size() == 2);

        // Tapping row 1 plays 三潭印月, makes spot 1 current, opens SpotPlayerActivity and marks index
        // 1 as playing.
        sounds.adapter.getOnItemClickListener().onItemClick(sounds.adapter, sounds.recyclerView, 1);
        SpotTestEnv.waitFor(PlayerManager::isPlaying);
        assertEquals("三潭印月", PlayerManager.getCurrentMusic().getTitle());
        assertEquals(1L, PlayerManager.getCurrentSpot().getId().longValue());
        assertEquals(SpotPlayerActivity.class.getName(),
                shadowOf(info.getActivity()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(info.playImage.isSelected());
        assertEquals(1, sounds.playingIndex);

        // Back from index 1 plays 西湖概览, forward returns to 三潭印月, and back again leaves
        // playingIndex at 0.
        info.rootView.findViewById(R.id.iv_back_play).performClick();
        SpotTestEnv.waitFor(PlayerManager::isPlaying);
        assertEquals("西湖概览", PlayerManager.getCurrentMusic().getTitle());
        info.rootView.findViewById(R.id.iv_forward_play).performClick();
        assertEquals("三潭印月", PlayerManager.getCurrentMusic().getTitle());
        info.rootView.findViewById(R.id.iv_back_play).performClick();
        SpotTestEnv.waitFor(PlayerManager::isPlaying);
        assertEquals(0, sounds.playingIndex);

        // Each seek is applied once the main looper is idled, then checked within one second:
        // first before + 15000, then back to before.
        long before = PlayerManager.getCurrentPosition();
        info.rootView.findViewById(R.id.iv_forward_15).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before + 15_000, PlayerManager.getCurrentPosition(), 1_000);
        info.rootView.findViewById(R.id.iv_back_15).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, PlayerManager.getCurrentPosition(), 1_000);

        info.speedImage.performClick();
        info.getChildFragmentManager().executePendingTransactions();
        // rb_2 sets the speed to 1.5, and the speed icon switches to the matching drawable.
        info.speedDialog.rootView.findViewById(R.id.rb_2).performClick();
        assertEquals(1.5f, PlayerManager.getSpeed(), 0f);
        assertEquals(R.drawable.bfq_icon_bsbf_02, shadowOf(info.speedImage.getDrawable()).getCreatedFromResId());

        // iv_up reverses the order: the label reads 倒序 and the playlist starts with 三潭印月, while
        // the current track stays 西湖概览.
        sounds.rootView.findViewById(R.id.iv_up).performClick();
        assertEquals("倒序", sounds.sortText.getText().toString());
        assertEquals("三潭印月", PlayerManager.getPlayList().get(0).getTitle());
        assertEquals("西湖概览", PlayerManager.getCurrentMusic().getTitle());

        // Tapping play while playing pauses the player and deselects the icon.
        info.playImage.performClick();
        assertFalse(PlayerManager.isPlaying());
        assertFalse(info.playImage.isSelected());

        // No sleep timer, no countdown; then "after this track" chosen in the timer dialog: it counts down, the track ends, nothing follows.
        info.playImage.performClick();
        // With no timer set, two seconds of looper time leave the countdown hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, info.endCountText.getVisibility());
        info.rootView.findViewById(R.id.iv_end).performClick();
        info.getChildFragmentManager().executePendingTransactions();
        info.timerDialog.rootView.findViewById(R.id.v_type_left).performClick();
        info.timerDialog.rootView.findViewById(R.id.v_right).performClick();
        // After v_type_left and v_right are tapped in the timer dialog, the countdown becomes
        // visible within two seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, info.endCountText.getVisibility());
        // Three minutes of looper time let the track end; playback stops on 西湖概览 instead of moving
        // on, and the timer type resets to 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        assertFalse(PlayerManager.isPlaying());
        assertEquals("西湖概览", PlayerManager.getCurrentMusic().getTitle());
        assertEquals(0, PlayProgressHelper.ProgressUpdater.getTimerType());
    }

    @Test
    public void followNeedsLoginThenIsStoredAndUndone() {
        // Logged out so that the first follow tap opens LoginActivity.
        SpotTestEnv.logout();
        SpotInfoFragment info = SpotTestEnv.openSpot(2);
        info.rootView.findViewById(R.id.v_follow).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(info.getActivity()).getNextStartedActivity().getComponent().getClassName());

        SpotTestEnv.login(4);
        info.rootView.findViewById(R.id.v_follow).performClick();
        // After login a tap follows: isFollow becomes 1, the label reads 已收藏, and a row for user 4
        // and spot 2 is stored.
        SpotTestEnv.waitFor(() -> info.presenter.getSpotInfo().getIsFollow() == 1);
        assertEquals("已收藏", info.followText.getText().toString());
        assertNotNull(server.store().first("spot_follows", x -> x.getLongValue("user_id") == 4 && x.getLongValue("spot_id") == 2));

        info.rootView.findViewById(R.id.v_follow).performClick();
        ((ConfirmDialog) ShadowDialog.getLatestDialog()).confirmButton.performClick();
        // Unfollowing asks for confirmation first; once confirmed, isFollow returns to 0 and the
        // stored row is deleted.
        SpotTestEnv.waitFor(() -> info.presenter.getSpotInfo().getIsFollow() == 0);
        assertEquals("收藏", info.followText.getText().toString());
        assertNull(server.store().first("spot_follows", x -> x.getLongValue("user_id") == 4 && x.getLongValue("spot_id") == 2));
    }

    @Test
    public void shareSendsTheSpotPage() {
        SpotInfoFragment info = SpotTestEnv.openSpot(2);
        info.rootView.findViewById(R.id.v_share).performClick();
        info.getChildFragmentManager().executePendingTransactions();
        // iv_pyq shares to WEIXIN_CIRCLE; ShareAction.last keeps the last share so its platform,
        // url and description can be checked.
        info.shareDialog.rootView.findViewById(R.id.iv_pyq).performClick();
        assertEquals(SHARE_MEDIA.WEIXIN_CIRCLE, ShareAction.last.platform);
        // The shared link is the server's base URL plus h5/pca/ and the spot id.
        assertEquals(server.baseUrl() + "h5/pca/2", ShareAction.last.media.url);
        assertEquals("千年古刹。", ShareAction.last.media.description);
    }

    @Test
    public void commentsNeedLoginThenTheNewOneLeads() {
        SpotTestEnv.logout();
        SpotDetailActivity activity = (SpotDetailActivity) SpotTestEnv.openSpot(1).getActivity();
        activity.viewPager.setCurrentItem(1, false);
        CommentFragment comments = (CommentFragment) activity.fragments.get(1);
        // Tab 1 holds the comments, of type spot, with at least two seeded.
        SpotTestEnv.waitFor(() -> comments.adapter.comments.size() >= 2);
        assertEquals("spot", comments.type);

        comments.rootView.findViewById(R.id.tv_comment_hint).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        SpotTestEnv.login(4);
        comments.rootView.findViewById(R.id.tv_comment_hint).performClick();
        comments.getChildFragmentManager().executePendingTransactions();
        ((CommentDialog) comments.getChildFragmentManager().findFragmentByTag("input")).submitListener.onSubmit("断桥也值得一去");
        // The comment is submitted through the input dialog's listener; it then leads the list and
        // is stored with origin_id 1 and user_id 4.
        SpotTestEnv.waitFor(() -> "断桥也值得一去".equals(comments.adapter.comments.get(0).getContent()));
        assertNotNull(server.store().first("comments", x -> "断桥也值得一去".equals(x.getString("content"))
                && x.getLongValue("origin_id") == 1 && x.getLongValue("user_id") == 4));
    }

    @Test
    public void nearbySpotsOpenTheirPage() {
        SpotDetailActivity activity = (SpotDetailActivity) SpotTestEnv.openSpot(1).getActivity();
        activity.viewPager.setCurrentItem(2, false);
        NearbyAdapter nearby = (NearbyAdapter) ((RecyclerView) activity.fragments.get(2).rootView.findViewById(R.id.rv_spot)).getAdapter();
        // Tab 2 lists nearby spots, 雷峰塔 then 灵隐寺; tapping row 0 opens spot 3.
        SpotTestEnv.waitFor(() -> nearby.getData().size() >= 3);
        assertEquals("雷峰塔", nearby.getItem(0).getName());
        assertEquals("灵隐寺", nearby.getItem(1).getName());
        nearby.getOnItemClickListener().onItemClick(nearby, activity.viewPager, 0);
        assertEquals(3L, shadowOf(activity).getNextStartedActivity().getLongExtra("spot_id", 0));
    }
}
