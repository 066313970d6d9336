/*
 * Robolectric tests drive PlayerActivity against the stub server and a MusicPlayerService bound
 * with the audio paths each test expects. They cover transport controls, the queue and play mode,
 * audio ads, the sleep timer, the mini player, paid programmes, and liking, commenting, sharing,
 * forwarding, reporting and deleting. Each test calls TestServer.get and binds the service before
 * building the activity, which either loads a programme by PROGRAM_ID or shows what
 * MusicController already plays. Playback and network answers arrive asynchronously, so checks
 * poll through TestServer.waitFor, and timers are advanced by idling the main looper for a set
 * time.
 */
package com.fm.hy960.app.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;

import com.fm.hy960.R;
import com.fm.hy960.player.MusicPlayerService;
import com.fm.hy960.player.MusicPlayerServiceTest;

import com.umeng.socialize.ShareAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSONObject;
import com.fm.hy960.app.community.pubilsh.ForwardActivity;
import com.fm.hy960.app.work.WorkDetailActivity;
import com.fm.hy960.widget.CommentDialog;
import com.fm.hy960.widget.dialog.ShareDialog;
import com.fm.hy960.widget.spot.MainPlayer;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import app.music.MusicController;
import progress.PlayProgressHelper;
import server.StubServer;
import server.TestServer;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {

    @Test
    public void playsAProgrammeWithItsControlsAndQueueOrder() {
        TestServer.get();
        MusicPlayerService service = MusicPlayerServiceTest.bind("/files/audio/p1.wav");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class).putExtra(PlayerActivity.PROGRAM_ID, 1L);
        PlayerActivity activity = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();

        // waitFor returns whether its condition became true, so each wait whose outcome matters is
        // wrapped in assertTrue.
        assertTrue(TestServer.waitFor(service::isPlaying));
        assertEquals("第一回 宴桃园豪杰三结义", activity.titleView.getText().toString());
        assertEquals("its album, as the lock screen shows it", "三国演义精讲", MusicController.getCurrentMusic().getAlbum());
        assertTrue(activity.findViewById(R.id.iv_play).isSelected());

        // From near the start, forward 15 must reach at least 15000 ms.
        activity.findViewById(R.id.iv_forward_15).performClick();
        assertTrue(TestServer.waitFor(() -> service.getCurrentPosition() >= 15000));
        // While playing, the play button pauses, and its selected state follows playback.
        activity.findViewById(R.id.iv_play).performClick();
        assertTrue(TestServer.waitFor(() -> !activity.findViewById(R.id.iv_play).isSelected()));
        assertFalse(MusicController.isPlaying());

        activity.findViewById(R.id.iv_playlist).performClick();
        // The result is unchecked: if the dialog never shows, getView() on the next line fails
        // instead.
        TestServer.waitFor(() -> activity.playListDialog.getView() != null);
        assertEquals(1, ((RecyclerView) activity.playListDialog.getView().findViewById(R.id.rv_play)).getAdapter().getItemCount());
        activity.playListDialog.getView().findViewById(R.id.iv_item_order).performClick();
        // One click on the order icon must move the service's play mode to 1.
        assertEquals(1, service.getPlayMode());
    }

    /**
     * Measures with unspecified specs (0 is MeasureSpec.UNSPECIFIED) and lays out at 1080x1920 so
     * that RecyclerView binds its rows. Without a layout pass, findViewHolderForAdapterPosition
     * returns null.
     */
    static void layout(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
    }

    @Test
    public void skipsRewindsPlaysFromTheQueueAndOpensTheAdAndComments() {
        StubServer server = TestServer.get();
        MusicPlayerService service = MusicPlayerServiceTest.bind("/files/audio/p1.wav", "/files/audio/p2.wav");
        // Mode 0 with a two-programme queue starting at index 0 makes the skips below go from
        // programme 1 to 2 and back.
        service.setPlayMode(0);
        MusicController.playQueue(0, Arrays.asList(MusicPlayerServiceTest.program(1), MusicPlayerServiceTest.program(2)));
        // The ad's click count is read first, so the banner click can be checked as adding exactly
        // one.
        int clicks = server.store().byId("player_ads", 1).getIntValue("clicks");
        PlayerActivity activity = Robolectric.buildActivity(PlayerActivity.class).setup().get();
        // Waiting for both the title and three comments ensures programme 1's comments have
        // arrived before the list is expected to empty after the skip.
        assertTrue(TestServer.waitFor(() -> "第一回 宴桃园豪杰三结义".contentEquals(activity.titleView.getText()) && activity.commentAdapter.getItemCount() == 3));
        assertEquals("三国演义精讲", activity.albumNameView.getText().toString());
        activity.albumNameView.performClick();
        assertEquals(WorkDetailActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        SeekBar bar = activity.findViewById(R.id.sb_player);
        assertTrue(TestServer.waitFor(service::isPlaying));
        // Setting progress does not seek by itself. The stop-tracking callback is called directly,
        // as when a drag ends, and the time label must then read 00:4x.
        bar.setProgress(40000);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertTrue(TestServer.waitFor(() -> service.getCurrentPosition() >= 40000 && activity.playTimeView.getText().toString().startsWith("00:4")));

        activity.findViewById(R.id.iv_forward_play).performClick();
        assertTrue(TestServer.waitFor(() -> "第二回 张翼德怒鞭督邮".contentEquals(activity.titleView.getText()) && service.isPlaying()));
        // Programme 2 has no comments, so the adapter must clear programme 1's three rather than
        // keep them.
        assertTrue(TestServer.waitFor(() -> activity.commentAdapter.comments.isEmpty()));
        // Two forwards from the start reach at least 30000 ms, and one back then lands under
        // 20000, about 15000.
        activity.findViewById(R.id.iv_forward_15).performClick();
        assertTrue(TestServer.waitFor(() -> service.getCurrentPosition() >= 15000));
        activity.findViewById(R.id.iv_forward_15).performClick();
        assertTrue(TestServer.waitFor(() -> service.getCurrentPosition() >= 30000));
        activity.findViewById(R.id.iv_back_15).performClick();
        assertTrue(TestServer.waitFor(() -> service.getCurrentPosition() < 20000));
        // Back-play returns to the previous programme in the queue, id 1.
        activity.findViewById(R.id.iv_back_play).performClick();
        assertTrue(TestServer.waitFor(() -> service.isPlaying() && service.getCurrentSong().getId() == 1));

        activity.findViewById(R.id.iv_playlist).performClick();
        TestServer.waitFor(() -> activity.playListDialog.getView() != null);
        RecyclerView queue = activity.playListDialog.getView().findViewById(R.id.rv_play);
        layout(queue);
        // Row 1 of the queue is programme 2.
        queue.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(TestServer.waitFor(() -> service.isPlaying() && service.getCurrentSong().getId() == 2));

        // adAdapter stays null until the ads load, hence the null check; two ads are expected.
        assertTrue(TestServer.waitFor(() -> activity.adAdapter != null && activity.adAdapter.getItemCount() == 2));
        activity.bannerPager.setCurrentItem(0, false);
        // The pager needs an exact size and a layout pass before its child 0, the RecyclerView
        // holding the pages, has a holder for position 0.
        activity.bannerPager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        activity.bannerPager.layout(0, 0, 1080, 300);
        RecyclerView banners = (RecyclerView) activity.bannerPager.getChildAt(0);
        // Clears the WorkDetailActivity start left by the album click, so the next assertion sees
        // the banner's own start.
        shadowOf(activity).clearNextStartedActivities();
        banners.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The banner click must be counted on the server exactly once.
        assertTrue(TestServer.waitFor(() -> server.store().byId("player_ads", 1).getIntValue("clicks") == clicks + 1));
        assertEquals(WorkDetailActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anAudioAdPlaysBeforeTheProgrammeAndShowsItsImage() {
        TestServer.get();
        // Both the ad clip and the programme are bound. pendingUrl is non-null while the ad plays
        // and becomes null once the programme has taken over.
        MusicPlayerService service = MusicPlayerServiceTest.bind("/files/audio/ad1.wav", "/files/audio/p3.wav");
        PlayerActivity activity = Robolectric.buildActivity(PlayerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class).putExtra(PlayerActivity.PROGRAM_ID, 3L)).setup().get();
        assertTrue(TestServer.waitFor(() -> service.isPlaying() && service.pendingUrl != null && activity.adImage.getVisibility() == View.VISIBLE));
        activity.adImage.performClick();
        assertEquals(WorkDetailActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // 61 seconds of simulated time let the ad finish and hand over, after which the ad image
        // must be hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(TestServer.waitFor(() -> service.isPlaying() && service.pendingUrl == null));
        assertEquals(View.GONE, activity.adImage.getVisibility());
    }

    @Test
    public void theSleepTimerStopsAfterTheCurrentProgrammeOrIsSetForMinutesOrOff() {
        TestServer.get();
        // The timer state in ProgressUpdater is static, so it is cleared before this test relies
        // on it.
        PlayProgressHelper.ProgressUpdater.clearTimer();
        MusicPlayerService service = MusicPlayerServiceTest.bind("/files/audio/p1.wav", "/files/audio/p2.wav");
        service.setPlayMode(0);
        MusicController.playQueue(0, Arrays.asList(MusicPlayerServiceTest.program(1), MusicPlayerServiceTest.program(2)));
        PlayerActivity activity = Robolectric.buildActivity(PlayerActivity.class).setup().get();
        assertTrue(TestServer.waitFor(service::isPlaying));

        activity.findViewById(R.id.iv_timer).performClick();
        TestServer.waitFor(() -> activity.timerDialog.getView() != null);
        // The left type plus confirm sets timer type 1, which stops after the current programme.
        activity.timerDialog.getView().findViewById(R.id.v_type_left).performClick();
        activity.timerDialog.getView().findViewById(R.id.v_right).performClick();
        assertEquals(1, PlayProgressHelper.ProgressUpdater.getTimerType());
        // After 2 seconds the countdown reads 00:5x, counting down from the programme's 60 s
        // length: 60 − 2 = 58 s, so about 00:58.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(activity.timerCountView.getText().toString().startsWith("00:5"));

        // Another 60 seconds pass the end of programme 1. Playback stops there instead of moving
        // on to programme 2, the button is unselected and the timer type returns to 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertFalse(service.isPlaying());
        assertEquals(1L, (long) service.getCurrentSong().getId());
        assertFalse(activity.findViewById(R.id.iv_play).isSelected());
        assertEquals(0, PlayProgressHelper.ProgressUpdater.getTimerType());

        activity.findViewById(R.id.iv_timer).performClick();
        TestServer.waitFor(() -> activity.timerDialog.getView() != null);
        // The right type with 20 on the minute picker sets type 2 and 20 minutes. Reopening the
        // dialog must show 20 again, and the left button turns the timer off, back to type 0.
        activity.timerDialog.getView().findViewById(R.id.v_type_right).performClick();
        activity.timerDialog.minutePicker.setValue(20);
        activity.timerDialog.getView().findViewById(R.id.v_right).performClick();
        assertEquals(2, PlayProgressHelper.ProgressUpdater.getTimerType());
        assertEquals(20, PlayProgressHelper.ProgressUpdater.getMinute());
        activity.findViewById(R.id.iv_timer).performClick();
        TestServer.waitFor(() -> activity.timerDialog.getView() != null);
        assertEquals(20, activity.timerDialog.minutePicker.getValue());
        activity.timerDialog.getView().findViewById(R.id.v_left).performClick();
        assertEquals(0, PlayProgressHelper.ProgressUpdater.getTimerType());
    }

    @Test
    public void theMiniPlayerFollowsTheProgrammeAndOpensThisScreen() {
        TestServer.get();
        MusicPlayerService service = MusicPlayerServiceTest.bind("/files/audio/p1.wav", "/files/audio/p2.wav");
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class);
        MainPlayer player = com.fm.hy960.widget.spot.MainPlayerTest.hosted(host);
        // Queue index 1 starts programme 2, which the mini player must show. A progress max of
        // 60000 shows that the programme's 60 s duration reached the bar.
        MusicController.playQueue(1, Arrays.asList(MusicPlayerServiceTest.program(1), MusicPlayerServiceTest.program(2)));
        assertTrue(TestServer.waitFor(() -> service.isPlaying() && player.progressBar.getMax() == 60000));
        assertEquals(2L, (long) player.musicBean.getId());
        // While playing, the mini player hides its play button.
        assertEquals(View.GONE, player.playButton.getVisibility());

        player.performClick();
        assertEquals(PlayerActivity.class.getName(), shadowOf(host.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPaidProgrammeDoesNotPlayAndItsAlbumOrderStaysUnpaid() {
        StubServer server = TestServer.get();
        long me = TestServer.login("13900000031").getUser().getId();
        MusicPlayerService service = MusicPlayerServiceTest.bind("/files/audio/p5.wav");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class).putExtra(PlayerActivity.PROGRAM_ID, 5L);
        PlayerActivity activity = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        // Programme 5 is paid: the buy group appears and nothing plays.
        assertTrue(TestServer.waitFor(() -> activity.findViewById(R.id.gp_buy).getVisibility() == View.VISIBLE));
        assertFalse(service.isPlaying());

        // Buying fails with a toast, yet an order for album 2 is still stored with status 0 and
        // playback stays stopped.
        activity.findViewById(R.id.tv_buy).performClick();
        assertTrue(TestServer.waitFor(() -> "购买失败".equals(ShadowToast.getTextOfLatestToast())));
        JSONObject order = server.store().last("orders");
        assertEquals(me, order.getLongValue("user_id"));
        assertEquals("proCollection", order.getString("order_origin"));
        assertEquals(2, order.getLongValue("order_origin_id"));
        assertEquals(0, order.getIntValue("status"));
        assertFalse(service.isPlaying());
    }

    /**
     * Opens the share sheet through the more button and runs pending transactions so that
     * shareDialog's views exist. Each action below opens the sheet again.
     */
    static ShareDialog sheet(PlayerActivity activity) {
        activity.findViewById(R.id.iv_more).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity.shareDialog;
    }

    @Test
    public void likesCommentsSharesForwardsAndReportsTheProgrammeAndItsOwnerDeletesIt() {
        StubServer server = TestServer.get();
        long me = TestServer.login("13900000032").getUser().getId();
        MusicPlayerServiceTest.bind("/files/audio/p3.wav");
        PlayerActivity activity = Robolectric.buildActivity(PlayerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class).putExtra(PlayerActivity.PROGRAM_ID, 3L)).setup().get();
        // The title may come from the queue before the programme's detail (and its like state) arrives.
        assertTrue(TestServer.waitFor(() -> "第三回 议温明董卓叱丁原".contentEquals(activity.titleView.getText())
                && ((PlayerPresenter) activity.presenter).program != null));

        // The like shows at once on the view; its server row is checked after the comment has been
        // stored.
        activity.likeCountView.performClick();
        assertTrue(activity.likeCountView.isSelected());
        activity.findViewById(R.id.tv_comment_hint).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        CommentDialog input = (CommentDialog) activity.getSupportFragmentManager().findFragmentByTag("input");
        input.inputEditText.setText("董卓太嚣张");
        input.rootView.findViewById(R.id.tv_send).performClick();
        assertTrue(TestServer.waitFor(() -> server.store().first("comments", x -> x.getLongValue("user_id") == me && "董卓太嚣张".equals(x.getString("content"))) != null));
        // Not polled; this relies on the like being stored by the time the comment is.
        assertNotNull(server.store().first("praises", x -> x.getLongValue("user_id") == me && "program".equals(x.getString("origin")) && x.getLongValue("origin_id") == 3));

        sheet(activity).rootView.findViewById(R.id.iv_qq).performClick();
        // ShareAction.last holds the most recent share built, and its URL must point to the
        // programme's h5 page.
        assertTrue(ShareAction.last.media.url.endsWith("/h5/program/3"));
        sheet(activity).rootView.findViewById(R.id.v_right).performClick();
        assertEquals(ForwardActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        sheet(activity).rootView.findViewById(R.id.v_left).performClick();
        assertTrue(TestServer.waitFor(() -> server.store().first("reports", x -> x.getLongValue("user_id") == me && "program".equals(x.getString("origin")) && x.getLongValue("origin_id") == 3) != null));
        // The sheet offers no delete for a programme the user does not own, so its left action
        // reports instead.
        assertFalse(activity.shareDialog.getCanDelete());

        // A work and a programme owned by the logged-in user are inserted so that, on this
        // programme, the sheet's left action deletes it.
        long work = server.store().insert("works", new JSONObject().fluentPut("user_id", me).fluentPut("name", "我的专辑").fluentPut("status", 1)).getLongValue("id");
        long mine = server.store().insert("programs", new JSONObject().fluentPut("user_id", me).fluentPut("pro_collection_id", work)
                .fluentPut("name", "我的节目").fluentPut("audio_address", "/files/audio/p3.wav")).getLongValue("id");
        PlayerActivity own = Robolectric.buildActivity(PlayerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class).putExtra(PlayerActivity.PROGRAM_ID, mine)).setup().get();
        assertTrue(TestServer.waitFor(() -> "我的节目".contentEquals(own.titleView.getText())));
        sheet(own).rootView.findViewById(R.id.v_left).performClick();
        assertTrue(TestServer.waitFor(() -> server.store().byId("programs", mine) == null));
        // The inserted work is removed at the end so that later tests sharing the store do not see
        // it; the programme row was already deleted by the app.
        server.store().delete("works", x -> x.getLongValue("id") == work);
    }
}
