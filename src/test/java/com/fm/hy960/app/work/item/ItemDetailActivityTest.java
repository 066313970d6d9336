package com.fm.hy960.app.work.item;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.fm.hy960.getui.HYGTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTTransmitMessage;

import com.fm.hy960.R;
import com.fm.hy960.app.Screens;
import com.fm.hy960.app.player.PlayerActivity;
import com.fm.hy960.player.MusicPlayerServiceTest;
import com.fm.hy960.widget.CommentDialog;
import org.robolectric.shadows.ShadowToast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;
import server.TestServer;

@RunWith(RobolectricTestRunner.class)
public class ItemDetailActivityTest {

    @Test
    public void aProgrammePushOpensTheProgrammeWhichStoresALike() {
        StubServer server = TestServer.get();
        long me = TestServer.login("13900000051").getUser().getId();
        Context app = RuntimeEnvironment.getApplication();
        PushManager.getInstance().initialize(app);
        Robolectric.setupService(HYGTIntentService.class).onReceiveMessageData(app, new GTTransmitMessage("t1", "m1",
                "{\"msg\":\"新节目\",\"jump_type\":\"program\",\"jump_content\":\"2\"}".getBytes()));
        Intent intent = shadowOf(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0).contentIntent).getSavedIntent();
        ItemDetailActivity activity = Robolectric.buildActivity(ItemDetailActivity.class, intent).setup().get();
        assertTrue(TestServer.waitFor(() -> "主播阿杰".contentEquals(activity.titleView.getText())));

        int likes = Integer.parseInt(activity.like_count.getText().toString());
        activity.like_count.performClick();
        assertEquals(String.valueOf(likes + 1), activity.like_count.getText().toString());
        assertTrue(TestServer.waitFor(() -> server.store().first("praises", x -> x.getLongValue("user_id") == me
                && "program".equals(x.getString("origin")) && x.getLongValue("origin_id") == 2) != null));
    }

    @Test
    public void opensFromThePlayerAndStoresACommentAndAReport() {
        StubServer server = TestServer.get();
        long me = TestServer.login("13900000052").getUser().getId();
        MusicPlayerServiceTest.bind("/files/audio/p3.wav");
        Intent play = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class).putExtra(PlayerActivity.PROGRAM_ID, 3L);
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, play).setup().get();
        assertTrue(TestServer.waitFor(() -> "第三回 议温明董卓叱丁原".contentEquals(player.titleView.getText())));
        player.findViewById(R.id.iv_text).performClick();
        ItemDetailActivity activity = Screens.started(player, ItemDetailActivity.class);
        assertTrue(TestServer.waitFor(() -> "主播阿杰".contentEquals(activity.titleView.getText())));

        activity.findViewById(R.id.tv_comment_hint).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        CommentDialog input = (CommentDialog) activity.getSupportFragmentManager().findFragmentByTag("input");
        assertFalse(input.submit());
        input.inputEditText.setText("董卓好嚣张");
        input.rootView.findViewById(R.id.tv_send).performClick();
        assertTrue(TestServer.waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast())));
        assertNotNull(server.store().first("comments", x -> x.getLongValue("user_id") == me && x.getLongValue("origin_id") == 3 && "董卓好嚣张".equals(x.getString("content"))));

        activity.findViewById(R.id.iv_more).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        activity.shareDialog.rootView.findViewById(R.id.v_left).performClick();
        assertTrue(TestServer.waitFor(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast())));
        assertNotNull(server.store().first("reports", x -> x.getLongValue("user_id") == me && "program".equals(x.getString("origin")) && x.getLongValue("origin_id") == 3));
    }
}
