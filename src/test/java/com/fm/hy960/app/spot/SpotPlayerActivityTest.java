/*
 * Covers the spot player screen and its queue fragment, driven through PlayerManager and a spot
 * player service bound in setUp and destroyed in tearDown. open() loads a two-track queue for spot
 * 1 before the activity is built, so the screen finds a current track. Server-side effects
 * (comments, follows) are read back from the stub server's store. The restart test checks that the
 * queue survives destroying and rebinding the service while the spot info is fetched again.
 */
package com.fm.hy960.app.spot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.alibaba.fastjson.JSON;
import com.fm.hy960.R;
import com.fm.hy960.bean.spot.SpotColumnItemBean;
import com.fm.hy960.bean.spot.SpotInfoBean;
import com.fm.hy960.widget.CommentDialog;
import com.umeng.socialize.ShareAction;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.media3.PlayerManager;
import server.StubServer;

/** The spot player screen (current track, album followed, comments written and shown, track shared, more like this, a recommended spot opened) and its queue (tap plays, order flips); after the player service restarts, its queue and spot come back. */
@RunWith(RobolectricTestRunner.class)
public class SpotPlayerActivityTest {
    @After
    public void tearDown() {
        // Destroys the bound service so audio started here does not keep playing into other test
        // classes.
        SpotTestEnv.releasePlayer();
    }

    /**
     * Kept so tests can read back the rows that clicks created on the server.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = SpotTestEnv.server();
        // Must come after server(), which sets PlayerManager.service to null; the other order
        // would leave no player bound.
        SpotTestEnv.bindPlayer();
    }

    /** Plays the first of West Lake's two sounds and opens the player screen. */
    private SpotPlayerActivity open() {
        SpotInfoBean spot = JSON.parseObject("{\"id\":1,\"name\":\"西湖\"}", SpotInfoBean.class);
        // Index 0 makes the first track current; the screen then shows that track's name and its
        // spot.
        PlayerManager.playList(spot, JSON.parseArray("[{\"id\":1,\"name\":\"西湖概览\",\"url\":\"/files/audio/s1.wav\"},"
                + "{\"id\":2,\"name\":\"三潭印月\",\"url\":\"/files/audio/s2.wav\"}]", SpotColumnItemBean.class), 0);
        return Robolectric.buildActivity(SpotPlayerActivity.class).setup().get();
    }

    @Test
    public void showsTheTrackAndSendsAComment() {
        // Signs in as user 5, so the comment and follow below are stored with user_id 5, which the
        // store lookups match on.
        SpotTestEnv.login(5);
        SpotPlayerActivity activity = open();
        // Waits for both lists, since comments and recommendations load separately.
        SpotTestEnv.waitFor(() -> activity.commentAdapter.comments.size() > 0 && activity.recommendAdapter.getData().size() >= 2);
        assertEquals("西湖概览", activity.titleText.getText().toString());
        assertEquals("西湖", activity.albumNameText.getText().toString());
        // The seeded comment count is captured so the wait below detects the new comment however
        // many already exist.
        int before = activity.commentAdapter.comments.size();

        activity.findViewById(R.id.tv_comment_hint).performClick();
        // Flushes the transaction the click queued, so the dialog can be found by its "input" tag.
        activity.getSupportFragmentManager().executePendingTransactions();
        CommentDialog dialog = (CommentDialog) activity.getSupportFragmentManager().findFragmentByTag("input");
        dialog.submitListener.onSubmit("雷峰塔也不错");
        SpotTestEnv.waitFor(() -> activity.commentAdapter.comments.size() > before);
        // The new comment is expected at index 0, ahead of the older ones.
        assertEquals("雷峰塔也不错", activity.commentAdapter.comments.get(0).getContent());
        // The stored row ties the comment to origin "spot", origin_id 1 (this spot) and user 5.
        assertNotNull(server.store().first("comments", x -> "spot".equals(x.getString("origin"))
                && x.getLongValue("origin_id") == 1 && x.getLongValue("user_id") == 5));

        activity.followSpotLayout.followButton.performClick();
        // The follow is sent asynchronously, so the test polls the store for the (user 5, spot 1)
        // row.
        SpotTestEnv.waitFor(() -> server.store().first("spot_follows", x -> x.getLongValue("user_id") == 5 && x.getLongValue("spot_id") == 1) != null);

        activity.findViewById(R.id.iv_more).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        activity.shareDialog.rootView.findViewById(R.id.iv_wechat).performClick();
        // ShareAction.last records the last share. Its URL is the server base plus "h5/pcaitem/"
        // and track id 1.
        assertEquals(server.baseUrl() + "h5/pcaitem/1", ShareAction.last.media.url);
        activity.findViewById(R.id.tv_more).performClick();
        // "More" opens a screen with the spot's id, 1.
        assertEquals(1L, shadowOf(activity).getNextStartedActivity().getLongExtra("id", 0));
        activity.recommendAdapter.getOnItemClickListener().onItemClick(activity.recommendAdapter, activity.titleText, 1);
        // Tapping recommendation 1 starts a screen whose "spot_id" equals that item's id.
        assertEquals((long) activity.recommendAdapter.getItem(1).getId(), shadowOf(activity).getNextStartedActivity().getLongExtra("spot_id", 0));
    }

    @Test
    public void theQueuePlaysTheTappedTrackAndFlipsItsOrder() {
        SpotPlayerActivity activity = open();
        activity.findViewById(R.id.iv_playlist).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        // The playlist button adds the queue fragment under the "play_list" tag, available once
        // pending transactions run.
        SpotPlayListFragment queue = (SpotPlayListFragment) activity.getSupportFragmentManager().findFragmentByTag("play_list");
        assertEquals(2, queue.adapter.getItemCount());
        // playingId is the current track's id, 1, from open().
        assertEquals(1L, queue.adapter.playingId);

        RecyclerView.ViewHolder row = queue.adapter.createViewHolder(queue.recyclerView, 0);
        // Binds position 1 into a fresh holder; the title gets a 1-based index, so the second
        // track reads "2." followed by its name.
        queue.adapter.onBindViewHolder(row, 1);
        assertEquals("2.三潭印月", ((SpotPlayListFragment.TitleViewHolder) row).titleView.getText().toString());
        row.itemView.performClick();
        // Tapping the row switches playback, so the test waits until the track plays and the
        // adapter marks id 2.
        SpotTestEnv.waitFor(() -> PlayerManager.isPlaying() && queue.adapter.playingId == 2L);
        assertEquals("三潭印月", activity.titleText.getText().toString());

        queue.rootView.findViewById(R.id.iv_item_order).performClick();
        assertEquals("三潭印月", queue.adapter.musicList.get(0).getTitle());
        // Flipping the order puts the second track first while playingId still follows the playing
        // track by id.
        assertEquals(2L, queue.adapter.playingId);
        queue.rootView.findViewById(R.id.tv_close).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("play_list"));
    }

    @Test
    public void afterTheServiceRestartsTheQueueAndItsSpotComeBack() {
        // Tears the session down: the screen closes, the service is destroyed and the cached spot
        // is cleared. After rebinding, the two-track queue and the current track must come back,
        // and the spot info is fetched again from the server.
        open().finish();
        SpotTestEnv.releasePlayer();
        PlayerManager.currentSpot = null;
        SpotTestEnv.bindPlayer();
        assertEquals(2, PlayerManager.getPlayList().size());
        SpotPlayerActivity activity = Robolectric.buildActivity(SpotPlayerActivity.class).setup().get();
        SpotTestEnv.waitFor(() -> activity.spotInfo != null);
        assertEquals("西湖风景名胜区。", activity.spotInfo.getDescription());
        assertEquals("西湖概览", activity.titleText.getText().toString());
    }
}
