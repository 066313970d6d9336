package com.fm.hy960.app.spot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.alibaba.fastjson.JSON;
import com.fm.hy960.R;
import com.fm.hy960.bean.spot.SpotColumnItemBean;
import com.fm.hy960.bean.spot.SpotInfoBean;
import com.fm.hy960.widget.CommentDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import app.media3.PlayerManager;
import server.StubServer;

/** J12-J13: the spot player screen (current track, album, comments written and shown) and its queue. */
@RunWith(RobolectricTestRunner.class)
public class SpotPlayerActivityTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = SpotTestEnv.server();
        SpotTestEnv.bindPlayer();
    }

    @Test
    public void showsTheTrackAndSendsAComment() {
        SpotInfoBean spot = JSON.parseObject("{\"id\":1,\"name\":\"西湖\"}", SpotInfoBean.class);
        SpotColumnItemBean item = JSON.parseObject("{\"id\":1,\"name\":\"西湖概览\",\"url\":\"/files/audio/s1.wav\"}", SpotColumnItemBean.class);
        PlayerManager.playList(spot, Collections.singletonList(item), 0);
        SpotTestEnv.login(5);

        SpotPlayerActivity activity = Robolectric.buildActivity(SpotPlayerActivity.class).setup().get();
        SpotTestEnv.waitFor(() -> activity.commentAdapter.comments.size() > 0 && activity.recommendAdapter.getData().size() > 0);
        assertEquals("西湖概览", activity.titleText.getText().toString());
        assertEquals("西湖", activity.albumNameText.getText().toString());
        int before = activity.commentAdapter.comments.size();

        activity.findViewById(R.id.tv_comment_hint).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        CommentDialog dialog = (CommentDialog) activity.getSupportFragmentManager().findFragmentByTag("input");
        dialog.submitListener.onSubmit("雷峰塔也不错");
        SpotTestEnv.waitFor(() -> activity.commentAdapter.comments.size() > before);
        assertEquals("雷峰塔也不错", activity.commentAdapter.comments.get(0).getContent());
        assertNotNull(server.store().first("comments", x -> "spot".equals(x.getString("origin"))
                && x.getLongValue("origin_id") == 1 && x.getLongValue("user_id") == 5));

        activity.findViewById(R.id.iv_playlist).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        SpotPlayListFragment queue = (SpotPlayListFragment) activity.getSupportFragmentManager().findFragmentByTag("play_list");
        assertEquals(1, queue.adapter.getItemCount());
        assertEquals(1L, queue.adapter.playingId);
    }
}
