/*
 * Robolectric tests that drive LiveRoomActivity as a listener or as the anchor against the
 * TestServer stub and the IM service from NIMClient. setUp enters the anchor hy2 into room 100001,
 * registers the stream URL with ShadowMediaPlayer so the audience player can prepare it, and sets
 * the current room info. Helpers switch which member the IM service acts as: im also changes
 * AppState's account, while imOnly changes just the IM sign-in. Other helpers open the room for a
 * user, bind list rows, and drive the input screen the room starts. Tests that change shared store
 * or room state restore it in finally blocks, and @After tears down the last opened room.
 */
package com.fm.hy960.wky.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.AuthTask;
import com.example.myzhibo.bean.PublishParam;
import com.fm.hy960.R;
import com.fm.hy960.app.BusRegistry;
import com.fm.hy960.wky.AppState;
import com.fm.hy960.wky.bean.RoomInfoEntity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomNotificationAttachment;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.NotificationType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import giftcache.GiftCacheManager;
import server.StubServer;
import server.TestServer;

/** Live room 100001 (anchor 阿杰, user 2, IM hy2, on air) with a listener (user 1, IM hy1). */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomActivityTest {
    /**
     * setUp registers URL with ShadowMediaPlayer and open() passes it as the stream address, so
     * both must be the same string.
     */
    private static final String ROOM = "100001", URL = "http://127.0.0.1/live/1.m3u8";
    private final StubServer server = TestServer.get();
    /**
     * One service handle; the member it acts for is whoever signed in last through AuthService,
     * which the helpers keep switching.
     */
    private final ChatRoomService rooms = NIMClient.getService(ChatRoomService.class);

    /**
     * Holds only the last room opened; open() overwrites it, so a test that opens two rooms keeps
     * the first controller itself and destroys it.
     */
    private ActivityController<LiveRoomActivity> room;

    @After
    public void leave() {
        // Running pause, stop and destroy releases the room's player and listeners before the next
        // test starts.
        if (room != null) room.pause().stop().destroy();
    }

    @Before
    public void setUp() {
        app.music.MusicController.service = null; // no music service bound in this process (another test's may be gone)
        BusRegistry.register();
        AppState.setAppContext(RuntimeEnvironment.getApplication());
        // The anchor is in the room before any activity opens, which is why the header later shows
        // the anchor's nick.
        enter("hy2", "主播阿杰");
        // Media info of 60000 ms duration and no preparation delay lets the shadow player prepare
        // this source at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Owner user id 2 matches the anchor opened by open(false); id 1 is the live record the
        // topic test reads back and the id the WeChat share link ends with.
        RoomInfoEntity room = new RoomInfoEntity();
        room.setRoomid(ROOM);
        room.setUserid("2");
        room.setId("1");
        room.setName("夜听三国");
        AppState.setRoomInfo(room);
    }

    private void enter(String account, String nick) {
        // im also sets AppState's account, so entering a member makes that account the app's
        // current one until the next open().
        im(account);
        EnterChatRoomData data = new EnterChatRoomData(ROOM);
        data.setNick(nick);
        data.setAvatar("/files/avatar/" + account + ".png");
        // Entry uses the current IM sign-in, so the member that enters is the account just logged
        // in.
        rooms.enterChatRoom(data);
    }

    private static void im(String account) {
        imOnly(account);
        AppState.setAccount(account);
    }

    /** Another member's device: only the IM sign-in changes. */
    private static void imOnly(String account) {
        NIMClient.getService(AuthService.class).login(new LoginInfo(account, "t"));
    }

    /** The latest toast's text (the app's icon toasts carry it in R.id.message). */
    private static String toast() {
        android.widget.Toast t = ShadowToast.getLatestToast();
        // Falls back to the plain toast text when there is no toast, the toast has no view, or the
        // view holds no R.id.message.
        TextView m = t == null || t.getView() == null ? null : t.getView().findViewById(R.id.message);
        return m != null ? m.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    private LiveRoomActivity open(boolean audience) {
        // Listeners open as user 1 and the anchor as user 2, the room's owner.
        return open(audience, audience ? "1" : "2");
    }

    /** Opens the room on the device of user n (IM hy{n}). */
    private LiveRoomActivity open(boolean audience, String n) {
        // For n "1" this logs the server in as 13800000001, the account of user 1.
        TestServer.login("1380000000" + n);
        im("hy" + n);
        PublishParam push = new PublishParam();
        push.pushUrl = "rtmp://127.0.0.1/live/1";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveRoomActivity.class)
                .putExtra("is_audience", audience).putExtra("ROOM_ID", ROOM).putExtra("extra_url", URL).putExtra("extra_params", push);
        // setup() runs the activity through create, start, resume and visible before the test
        // touches it.
        room = Robolectric.buildActivity(LiveRoomActivity.class, intent).setup();
        LiveRoomActivity a = room.get();
        // A non-null member panel marks the room as loaded; member, gift and chat tests rely on
        // it.
        assertTrue(TestServer.waitFor(() -> a.memberPanel != null));
        return a;
    }

    /** Row position of a list, as its adapter binds it. */
    private static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // A fresh holder is built and bound on each call instead of reading laid-out children, so
        // any position can be read; a click on the result runs the listeners the adapter bound.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static List<String> shown(LiveRoomActivity a) {
        RecyclerView list = a.findViewById(R.id.messageListView);
        List<String> texts = new java.util.ArrayList<>();
        // Reads every item the adapter holds, not only rows on screen.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            texts.add(((TextView) row(list, i).findViewById(R.id.tv_message)).getText().toString());
        }
        return texts;
    }

    /** Types text into the input screen the room opened, and sends it. */
    private static void send(LiveRoomActivity a, String text) {
        // Consumes the intent the last click started, so this must follow directly after the click
        // that opens the input screen.
        Intent next = shadowOf(a).getNextStartedActivity();
        InputActivity input = Robolectric.buildActivity(InputActivity.class, next).setup().get();
        ((EditText) input.findViewById(R.id.et_input)).setText(text);
        input.findViewById(R.id.btn_send).performClick();
    }

    @Test
    public void audienceWatchesTheStreamAndSeesTheRoom() {
        LiveRoomActivity a = open(true);
        // Preparing is asynchronous, so the test waits until the prepared callback has started
        // playback.
        assertTrue(TestServer.waitFor(() -> a.audienceFragment.livePlayerController.isPlaying()));
        // The video view's surface appears once the room is drawn; the stream's frames go to it.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(a.audienceFragment.videoView).getFakeSurfaceHolder();
        // Fires surfaceCreated on every registered callback, which includes
        // LivePlayerController's, making it call setDisplay on its player.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceCreated(holder);
        Object player = ReflectionHelpers.getField(a.audienceFragment.livePlayerController, "player");
        // Reads back the holder that setDisplay stored on the player, proving frames go to the
        // video view's surface.
        assertSame(holder, ReflectionHelpers.getField(player, "mSurfaceHolder"));
        // The expected count comes from the IM room info, so the label must match whatever the
        // service reports.
        assertEquals("在线:" + online(), ((TextView) a.findViewById(R.id.online_count_text)).getText().toString());
        assertEquals("主播阿杰", ((TextView) a.findViewById(R.id.master_name)).getText().toString());
        assertEquals("hy2", AppState.getRoomInfo().getOwner());
    }

    @Test
    public void theAudienceIsToldWhenTheAnchorLeaves() {
        LiveRoomActivity a = open(true);
        assertTrue(TestServer.waitFor(() -> a.audienceFragment.livePlayerController.isPlaying()));
        // The anchor leaves from its own IM sign-in, then the listener signs back in so the exit
        // is seen from the audience side.
        imOnly("hy2");
        rooms.exitChatRoom(ROOM);
        imOnly("hy1");
        assertTrue(TestServer.waitFor(() -> "主播已退出直播间".equals(toast())));
        // Besides the toast, the anchor leaving must stop the audience's playback.
        assertFalse(a.audienceFragment.livePlayerController.isPlaying());
    }

    @Test
    public void theAnchorPushesAndMutesTheMicrophone() {
        LiveRoomActivity a = open(false);
        assertEquals("rtmp://127.0.0.1/live/1", ((TextView) a.findViewById(R.id.tv_push_url)).getText().toString());
        assertEquals(View.VISIBLE, a.controlPanel.getVisibility());
        android.media.AudioManager audio = (android.media.AudioManager) a.getSystemService(android.content.Context.AUDIO_SERVICE);
        a.findViewById(R.id.btn_jinyan).performClick();
        assertTrue(audio.isMicrophoneMute());
        a.findViewById(R.id.btn_jinyan).performClick();
        assertFalse(audio.isMicrophoneMute());
    }

    @Test
    public void chatIsSentAsTypedAndTheAnchorsLineArrives() {
        LiveRoomActivity anchor = open(false);
        // open() below replaces room, so the anchor's controller is kept here and destroyed at the
        // end.
        ActivityController<LiveRoomActivity> anchorRoom = room;
        LiveRoomActivity a = open(true);
        a.findViewById(R.id.btn_msg).performClick();
        send(a, "Hello 赤壁");
        // Switching to hy2 before the anchor's click makes the second message come from the
        // anchor's account.
        imOnly("hy2");
        anchor.findViewById(R.id.btn_msg).performClick();
        send(anchor, "欢迎大家");
        imOnly("hy1");
        // The listener's list holds both lines in sending order.
        assertEquals(List.of("Hello 赤壁", "欢迎大家"), shown(a));
        anchorRoom.pause().stop().destroy();
    }

    @Test
    public void anEmptyMessageIsRefused() {
        LiveRoomActivity a = open(true);
        a.findViewById(R.id.btn_msg).performClick();
        // Text of spaces only counts as empty: a toast appears and nothing reaches the list.
        send(a, "  ");
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.emptyList(), shown(a));
    }

    @Test
    public void aMutedListenersMessageIsRefused() {
        LiveRoomActivity a = open(true);
        // The finally block lifts the mute so later tests start with hy1 unmuted.
        muteAsTheAnchor(true);
        try {
            a.findViewById(R.id.btn_msg).performClick();
            send(a, "在吗");
            assertEquals("用户被禁言", ShadowToast.getTextOfLatestToast());
            assertEquals(Collections.emptyList(), shown(a));
        } finally {
            muteAsTheAnchor(false);
        }
    }

    private void muteAsTheAnchor(boolean mute) {
        imOnly("hy2");
        rooms.markChatRoomMutedList(mute, new com.netease.nimlib.sdk.chatroom.model.MemberOption(ROOM, "hy1"));
        imOnly("hy1");
    }

    @Test
    public void aGiftIsOrderedAndSentOnlyWhenPaid() {
        LiveRoomActivity a = open(true);
        // Counts gift orders to user 2 from a live room; comparing with the count taken before
        // makes seeded orders irrelevant.
        java.util.function.IntSupplier orders = () -> server.store().count("orders",
                o -> "gift".equals(o.getString("order_origin")) && o.getLongValue("to_user") == 2 && o.getIntValue("is_live") == 1);
        int before = orders.getAsInt();
        a.findViewById(R.id.btn_gift).performClick();
        assertTrue(TestServer.waitFor(() -> a.giftListDialog.selectedGift != null));
        a.giftListDialog.getView().findViewById(R.id.zensong).performClick();
        // Even a failed payment creates an order, yet no gift message is shown.
        assertTrue(TestServer.waitFor(() -> "支付失败".equals(toast())));
        assertEquals(before + 1, orders.getAsInt());
        assertEquals(Collections.emptyList(), shown(a));

        // With this answer the next payment goes through, as the gift line below shows; the
        // finally block sets the answer to 6001 so this test's choice does not carry into later
        // tests.
        AuthTask.answer("9000");
        try {
            a.findViewById(R.id.btn_gift).performClick();
            // The dialog is reopened, so its view and a default selection must exist again before
            // sending.
            assertTrue(TestServer.waitFor(() -> a.giftListDialog.getView() != null && a.giftListDialog.selectedGift != null));
            a.giftListDialog.getView().findViewById(R.id.zensong).performClick();
            assertTrue(TestServer.waitFor(() -> shown(a).size() == 1));
        } finally {
            AuthTask.answer("6001");
        }
        // One order per attempt, the failed one included.
        assertEquals(before + 2, orders.getAsInt());
        assertEquals(List.of("送出了 鲜花 x1"), shown(a));
        // A paid gift is also recorded in the room's gift cache.
        assertEquals("鲜花", GiftCacheManager.getInstance().getGifts(ROOM).get(0).getGiftname());
    }

    @Test
    public void eachGiftPageShowsItsOwnGiftsAndATapChoosesOne() {
        // Adds gifts 4 to 10 to the three seeded ones, ten in all; pages of 8 split them 8 and 2,
        // so the second page holds 礼物9 and 礼物10.
        for (int i = 4; i <= 10; i++) {
            server.store().insert("gifts", new com.alibaba.fastjson.JSONObject().fluentPut("name", "礼物" + i).fluentPut("price", i + ".00").fluentPut("image", "/files/gift/1.png"));
        }
        try {
            LiveRoomActivity a = open(true);
            a.findViewById(R.id.btn_gift).performClick();
            assertTrue(TestServer.waitFor(() -> pages(a).size() == 2 && pages(a).stream().allMatch(p -> p.adapter != null)));
            assertEquals(8, pages(a).get(0).gifts.size());
            com.fm.hy960.wky.fragment.GiftListFragment second = pages(a).get(1);
            assertEquals(List.of("礼物9", "礼物10"), List.of(second.gifts.get(0).getName(), second.gifts.get(1).getName()));
            // Tapping the second row of the second page chooses 礼物10, whose price 10.00 appears in
            // the money field.
            row(second.recyclerView, 1).performClick();
            assertEquals("￥ 10.00元", ((TextView) a.giftListDialog.getView().findViewById(R.id.money)).getText().toString());
        } finally {
            // Removes the added gifts by id so the store is back to the three seeded ones.
            server.store().delete("gifts", g -> g.getLongValue("id") > 3);
        }
    }

    private static List<com.fm.hy960.wky.fragment.GiftListFragment> pages(LiveRoomActivity a) {
        List<com.fm.hy960.wky.fragment.GiftListFragment> pages = new java.util.ArrayList<>();
        for (androidx.fragment.app.Fragment f : a.giftListDialog.getChildFragmentManager().getFragments()) {
            if (f instanceof com.fm.hy960.wky.fragment.GiftListFragment) pages.add((com.fm.hy960.wky.fragment.GiftListFragment) f);
        }
        // Sorting by position makes index 0 the first page whatever order the fragment manager
        // lists them in.
        pages.sort(java.util.Comparator.comparingInt(p -> p.position));
        return pages;
    }

    /** Taps a button on the member panel's row of the member so named, then confirms. */
    private static void onMember(LiveRoomActivity a, String nick, int button) {
        RecyclerView list = a.memberPanel.findViewById(R.id.member_list);
        int i = 0;
        while (!nick.equals(((TextView) row(list, i).findViewById(R.id.nickname)).getText().toString())) i++;
        row(list, i).findViewById(button).performClick();
        // Member actions ask for confirmation; the OK button carries them out.
        a.confirmDialog.findViewById(R.id.queding_btn).performClick();
    }

    @Test
    public void anchorMutesAndMakesAdminFromTheMemberList() {
        // hy5 enters before the anchor opens the room, so the member list already holds it.
        enter("hy5", "听友小五");
        LiveRoomActivity a = open(false);
        a.findViewById(R.id.zhankai).performClick();
        // Each button toggles: the first pair mutes hy5 and makes it admin, the second pair undoes
        // both.
        onMember(a, "听友小五", R.id.jinyan_btn);
        onMember(a, "听友小五", R.id.zhuangtai_btn);
        assertTrue(member("hy5").isMuted());
        assertEquals(com.netease.nimlib.sdk.chatroom.constant.MemberType.ADMIN, member("hy5").getMemberType());
        onMember(a, "听友小五", R.id.jinyan_btn);
        onMember(a, "听友小五", R.id.zhuangtai_btn);
        assertFalse(member("hy5").isMuted());
        assertEquals(com.netease.nimlib.sdk.chatroom.constant.MemberType.NORMAL, member("hy5").getMemberType());
    }

    /** An admin the anchor made may mute a listener, but not make admins. */
    @Test
    public void anAdminMutesButMakesNoAdmins() {
        enter("hy5", "听友小五");
        enter("hy4", "阿花");
        imOnly("hy2");
        // The anchor makes hy5 admin before hy5 opens the room as a listener.
        rooms.markChatRoomManager(true, new com.netease.nimlib.sdk.chatroom.model.MemberOption(ROOM, "hy5"));
        try {
            LiveRoomActivity a = open(true, "5");
            a.findViewById(R.id.zhankai).performClick();
            onMember(a, "阿花", R.id.jinyan_btn);
            assertTrue(member("hy4").isMuted());
            RecyclerView list = a.memberPanel.findViewById(R.id.member_list);
            int i = 0;
            while (!"阿花".contentEquals(((TextView) row(list, i).findViewById(R.id.nickname)).getText())) i++;
            // No confirmation here: the click is refused with a toast and the member type stays
            // unchanged.
            row(list, i).findViewById(R.id.zhuangtai_btn).performClick();
            assertEquals("您的操作权限不够", ShadowToast.getTextOfLatestToast());
            assertEquals(com.netease.nimlib.sdk.chatroom.constant.MemberType.NORMAL, member("hy4").getMemberType());
        } finally {
            // As the anchor, undoes the mute and the admin role, then signs in as hy5 again.
            imOnly("hy2");
            rooms.markChatRoomMutedList(false, new com.netease.nimlib.sdk.chatroom.model.MemberOption(ROOM, "hy4"));
            rooms.markChatRoomManager(false, new com.netease.nimlib.sdk.chatroom.model.MemberOption(ROOM, "hy5"));
            imOnly("hy5");
        }
    }

    @Test
    public void anchorKicksTheSenderOfAMessage() {
        enter("hy6", "夜话老周");
        LiveRoomActivity a = open(false);
        // The spam line is sent from hy6's own sign-in, then the anchor signs back in to act on
        // it.
        imOnly("hy6");
        rooms.sendMessage(ChatRoomMessageBuilder.createChatRoomTextMessage(ROOM, "刷屏"), false);
        imOnly("hy2");
        // Tapping the message row opens the member operate layout for its sender.
        row(a.findViewById(R.id.messageListView), 0).performClick();
        assertEquals("夜话老周", a.nickNameView.getText().toString());
        a.kickButton.performClick();
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits until the operate layout is hidden and hy6 is gone from the member panel.
        assertTrue(TestServer.waitFor(() -> a.memberOperateLayout.getVisibility() == View.GONE && !a.memberPanel.members.stream().anyMatch(m -> "hy6".equals(m.getAccount()))));
        rooms.fetchRoomMembersByIds(ROOM, List.of("hy6")).setCallback(new com.example.myzhibo.nim.ChatRoomMemberCache.Result<List<ChatRoomMember>>() {
            @Override
            public void onResult(int code, List<ChatRoomMember> result, Throwable exception) {
                assertEquals(Collections.emptyList(), result);
            }
        });
    }

    private int online() {
        // A one-slot array lets the callback hand back the count; it is read right after
        // setCallback, so the count is returned only if the callback has already run, otherwise 0.
        int[] n = new int[1];
        rooms.fetchRoomInfo(ROOM).setCallback(new com.example.myzhibo.nim.ChatRoomMemberCache.Result<com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo>() {
            @Override
            public void onResult(int code, com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo info, Throwable exception) {
                n[0] = info.getOnlineUserCount();
            }
        });
        return n[0];
    }

    private ChatRoomMember member(String account) {
        // Same one-slot pattern as online(); m[0] stays null unless the callback runs before the
        // return.
        ChatRoomMember[] m = new ChatRoomMember[1];
        rooms.fetchRoomMembersByIds(ROOM, List.of(account)).setCallback(new com.example.myzhibo.nim.ChatRoomMemberCache.Result<List<ChatRoomMember>>() {
            @Override
            public void onResult(int code, List<ChatRoomMember> result, Throwable exception) {
                m[0] = result.get(0);
            }
        });
        return m[0];
    }

    @Test
    public void theAudienceFollowsTheAnchorAndReadsTheTopic() {
        // Removing the seeded follow makes the button start unfollowed; refollow restores it in
        // finally.
        server.store().delete("follows", ONE_FOLLOWS_TWO);
        try {
            LiveRoomActivity a = open(true);
            TextView follow = a.findViewById(R.id.guanzhu);
            follow.performClick();
            assertTrue(TestServer.waitFor(() -> "已关注".contentEquals(follow.getText())));
            assertEquals(1, server.store().count("follows", ONE_FOLLOWS_TWO));
        } finally {
            refollow();
        }
        imOnly("hy2");
        com.netease.nimlib.sdk.chatroom.model.ChatRoomUpdateInfo topic = new com.netease.nimlib.sdk.chatroom.model.ChatRoomUpdateInfo();
        topic.setAnnouncement("聊聊赤壁之战");
        // The anchor sets the room announcement, which the topic panel shows to listeners.
        rooms.updateRoomInfo(ROOM, topic, true, null);
        imOnly("hy1");
        // room is still the listener's room, the only one opened in this test.
        room.get().findViewById(R.id.roomHuati).performClick();
        assertEquals("聊聊赤壁之战", ((TextView) room.get().findViewById(R.id.neirong)).getText().toString());
        // The topic panel also shows the room name from setUp.
        assertEquals("夜听三国", ((TextView) room.get().findViewById(R.id.biaoti)).getText().toString());
    }

    /**
     * Matches a follow row from user 1 to user 2, the anchor.
     */
    private static final java.util.function.Predicate<com.alibaba.fastjson.JSONObject> ONE_FOLLOWS_TWO =
            f -> f.getLongValue("user_id") == 1 && f.getLongValue("follow_id") == 2;

    /** User 1 follows the anchor again, as seeded. */
    private void refollow() {
        // Inserts only when no such row exists, so calling it twice never duplicates the follow.
        if (server.store().count("follows", ONE_FOLLOWS_TWO) == 0) server.store().insert("follows", new com.alibaba.fastjson.JSONObject().fluentPut("user_id", 1).fluentPut("follow_id", 2));
    }

    /** The anchor's card (tapped on the room panel): unfollow, report, then the anchor's home page. */
    @Test
    public void theAnchorsCardUnfollowsReportsAndOpensTheHomePage() {
        // Marking the room as followed makes the header start in the followed state.
        AppState.getRoomInfo().setIsfollow(1);
        LiveRoomActivity a = open(true);
        assertEquals("已关注", ((TextView) a.findViewById(R.id.guanzhu)).getText().toString());
        try {
            card(a).findViewById(R.id.guanzhu).performClick();
            assertTrue(TestServer.waitFor(() -> "关注".contentEquals(((TextView) a.findViewById(R.id.guanzhu)).getText())));
            // Unfollowing from the card removes the row from the store and updates the header too.
            assertEquals(0, server.store().count("follows", ONE_FOLLOWS_TWO));
        } finally {
            refollow();
        }
        // Reports with origin live and id 100001, the room's id, counted before and after so
        // earlier reports do not matter.
        java.util.function.IntSupplier reports = () -> server.store().count("reports", r -> "live".equals(r.getString("origin")) && r.getLongValue("origin_id") == 100001);
        int before = reports.getAsInt();
        card(a).findViewById(R.id.jubao).performClick();
        assertTrue(TestServer.waitFor(() -> "举报成功".equals(toast())));
        assertEquals(before + 1, reports.getAsInt());
        card(a).findViewById(R.id.zhuye_btn).performClick();
        // The home page opens with work_id 2, the anchor's user id.
        assertEquals(2, shadowOf(a).getNextStartedActivity().getLongExtra("work_id", 0));
    }

    private static app.chat.dialog.UserInfoDialog card(LiveRoomActivity a) {
        // Tapping the anchor's head opens the card; it is used only after its follow state has
        // loaded.
        a.findViewById(R.id.master_head).performClick();
        app.chat.dialog.UserInfoDialog d = (app.chat.dialog.UserInfoDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(TestServer.waitFor(() -> d.isFollowed != null));
        return d;
    }

    @Test
    public void theAnchorSeesTheGiftsReceived() {
        // hy1 enters under its own nick before the anchor opens the room, then sends a custom
        // present message as hy1.
        enter("hy1", "听友小林");
        LiveRoomActivity a = open(false);
        imOnly("hy1");
        rooms.sendMessage(ChatRoomMessageBuilder.createChatRoomCustomMessage(ROOM,
                new com.example.myzhibo.message.NTESPresentAttachment("咖啡", 1, "/files/gift/2.png", 6.0)), false);
        imOnly("hy2");
        a.findViewById(R.id.btn_gift).performClick();
        // After the single present message, the operate dialog's counter reads 1.
        assertEquals("1", ((TextView) a.operateDialog.findViewById(R.id.dsrs)).getText().toString());
        assertEquals("咖啡", GiftCacheManager.getInstance().getGifts(ROOM).get(0).getGiftname());
    }

    @Test
    public void anchorSetsTheTopic() {
        LiveRoomActivity a = open(false);
        a.findViewById(R.id.roomHuati).performClick();
        send(a, "今晚聊赤壁");
        assertTrue(TestServer.waitFor(() -> "话题设置成功".equals(toast())));
        // The typed topic is stored on live record 1, the room's id from setUp.
        assertEquals("今晚聊赤壁", server.store().byId("lives", 1).getString("topic"));
    }

    @Test
    public void theRoomIsSharedIntoMyPosts() {
        LiveRoomActivity a = open(true);
        a.findViewById(R.id.btn_share).performClick();
        a.giftDialog.findViewById(R.id.wddt).performClick();
        // The forward screen is started through the application context, so its intent is read
        // from the application.
        Intent forward = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(com.fm.hy960.app.community.pubilsh.ForwardActivity.class.getName(), forward.getComponent().getClassName());
    }

    @Test
    public void theRoomIsSharedToWeChat() {
        LiveRoomActivity a = open(true);
        a.findViewById(R.id.btn_share).performClick();
        a.giftDialog.findViewById(R.id.wechat).performClick();
        // ShareAction.last holds the share action built most recently.
        com.umeng.socialize.ShareAction share = com.umeng.socialize.ShareAction.last;
        assertEquals(com.umeng.socialize.bean.SHARE_MEDIA.WEIXIN, share.platform);
        // The URL is the failure message, so a wrong link is printed when the check fails.
        assertTrue(share.media.url, share.media.url.endsWith("/h5/livechannel/1"));
        assertEquals("夜听三国-示例电台", share.media.title);
    }

    @Test
    public void endingTheBroadcastShowsItsSummary() {
        LiveRoomActivity a = open(false);
        a.findViewById(R.id.btn_finish).performClick();
        // Ending needs the confirmation dialog's OK button.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.queding_btn).performClick();
        assertTrue(a.isFinishing());
        Intent summary = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CaptureStopActivity.class.getName(), summary.getComponent().getClassName());
        CaptureStopActivity stop = Robolectric.buildActivity(CaptureStopActivity.class, summary).setup().get();
        // The summary screen's participant count equals the room's online count.
        assertEquals(String.valueOf(online()), ((TextView) stop.findViewById(R.id.cyrs_number)).getText().toString());
    }

    @Test
    public void aRoomNotificationNamingNoMemberIsIgnored() {
        LiveRoomActivity a = open(true);
        assertTrue(TestServer.waitFor(() -> ("在线:" + online()).equals(((TextView) a.findViewById(R.id.online_count_text)).getText().toString())));
        // A mute notification with empty account lists, fed straight into the message panel, must
        // leave the count unchanged and the room open.
        ChatRoomMessage notice = new ChatRoomMessage(ROOM, "hy2", MsgTypeEnum.notification, null,
                new ChatRoomNotificationAttachment(NotificationType.ChatRoomMemberMuteAdd, new ArrayList<>(), new ArrayList<>()));
        a.chatMessageFragment.msgListPanel.onIncomingMessage(Collections.singletonList(notice));
        assertEquals("在线:" + online(), ((TextView) a.findViewById(R.id.online_count_text)).getText().toString());
        assertFalse(a.isFinishing());
    }
}
