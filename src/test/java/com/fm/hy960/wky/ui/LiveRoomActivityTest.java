package com.fm.hy960.wky.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.Collections;
import java.util.List;

import giftcache.GiftCacheManager;
import server.StubServer;
import server.TestServer;

/** Live room 100001 (anchor 阿杰, user 2, IM hy2, on air) with a listener (user 1, IM hy1). */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomActivityTest {
    private static final String ROOM = "100001", URL = "http://127.0.0.1/live/1.m3u8";
    private final StubServer server = TestServer.get();
    private final ChatRoomService rooms = NIMClient.getService(ChatRoomService.class);

    private ActivityController<LiveRoomActivity> room;

    @After
    public void leave() {
        room.pause().stop().destroy();
    }

    @Before
    public void setUp() {
        BusRegistry.register();
        AppState.setAppContext(RuntimeEnvironment.getApplication());
        enter("hy2", "主播阿杰");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(60000, 0));
        RoomInfoEntity room = new RoomInfoEntity();
        room.setRoomid(ROOM);
        room.setUserid("2");
        room.setId("1");
        room.setName("夜听三国");
        AppState.setRoomInfo(room);
    }

    private void enter(String account, String nick) {
        im(account);
        EnterChatRoomData data = new EnterChatRoomData(ROOM);
        data.setNick(nick);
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
        TextView m = t == null || t.getView() == null ? null : t.getView().findViewById(R.id.message);
        return m != null ? m.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    private LiveRoomActivity open(boolean audience) {
        TestServer.login(audience ? "13800000001" : "13800000002");
        im(audience ? "hy1" : "hy2");
        PublishParam push = new PublishParam();
        push.pushUrl = "rtmp://127.0.0.1/live/1";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveRoomActivity.class)
                .putExtra("is_audience", audience).putExtra("ROOM_ID", ROOM).putExtra("extra_url", URL).putExtra("extra_params", push);
        room = Robolectric.buildActivity(LiveRoomActivity.class, intent).setup();
        LiveRoomActivity a = room.get();
        assertTrue(TestServer.waitFor(() -> a.memberPanel != null));
        return a;
    }

    /** Row position of a list, as its adapter binds it. */
    private static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static List<String> shown(LiveRoomActivity a) {
        RecyclerView list = a.findViewById(R.id.messageListView);
        List<String> texts = new java.util.ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            texts.add(((TextView) row(list, i).findViewById(R.id.tv_message)).getText().toString());
        }
        return texts;
    }

    /** Types text into the input screen the room opened, and sends it. */
    private static void send(LiveRoomActivity a, String text) {
        Intent next = shadowOf(a).getNextStartedActivity();
        InputActivity input = Robolectric.buildActivity(InputActivity.class, next).setup().get();
        ((EditText) input.findViewById(R.id.et_input)).setText(text);
        input.findViewById(R.id.btn_send).performClick();
    }

    @Test
    public void audienceWatchesTheStreamAndSeesTheRoom() {
        LiveRoomActivity a = open(true);
        assertTrue(TestServer.waitFor(() -> a.audienceFragment.livePlayerController.isPlaying()));
        assertEquals("在线:" + online(), ((TextView) a.findViewById(R.id.online_count_text)).getText().toString());
        assertEquals("主播阿杰", ((TextView) a.findViewById(R.id.master_name)).getText().toString());
        assertEquals("hy2", AppState.getRoomInfo().getOwner());
    }

    @Test
    public void chatIsSentAsTypedAndOthersMessagesArrive() {
        LiveRoomActivity a = open(true);
        a.findViewById(R.id.btn_msg).performClick();
        send(a, "Hello 赤壁");
        imOnly("hy2");
        rooms.sendMessage(ChatRoomMessageBuilder.createChatRoomTextMessage(ROOM, "欢迎大家"), false);
        imOnly("hy1");
        assertEquals(List.of("Hello 赤壁", "欢迎大家"), shown(a));
    }

    @Test
    public void anEmptyMessageIsRefused() {
        LiveRoomActivity a = open(true);
        a.findViewById(R.id.btn_msg).performClick();
        send(a, "  ");
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.emptyList(), shown(a));
    }

    @Test
    public void aGiftIsOrderedAndSentOnlyWhenPaid() {
        LiveRoomActivity a = open(true);
        java.util.function.IntSupplier orders = () -> server.store().count("orders",
                o -> "gift".equals(o.getString("order_origin")) && o.getLongValue("to_user") == 2 && o.getIntValue("is_live") == 1);
        int before = orders.getAsInt();
        a.findViewById(R.id.btn_gift).performClick();
        assertTrue(TestServer.waitFor(() -> a.giftListDialog.selectedGift != null));
        a.giftListDialog.getView().findViewById(R.id.zensong).performClick();
        assertTrue(TestServer.waitFor(() -> "支付失败".equals(toast())));
        assertEquals(before + 1, orders.getAsInt());
        assertEquals(Collections.emptyList(), shown(a));

        AuthTask.answer("9000");
        try {
            a.findViewById(R.id.btn_gift).performClick();
            assertTrue(TestServer.waitFor(() -> a.giftListDialog.getView() != null && a.giftListDialog.selectedGift != null));
            a.giftListDialog.getView().findViewById(R.id.zensong).performClick();
            assertTrue(TestServer.waitFor(() -> shown(a).size() == 1));
        } finally {
            AuthTask.answer("6001");
        }
        assertEquals(before + 2, orders.getAsInt());
        assertEquals(List.of("送出了 鲜花 x1"), shown(a));
        assertEquals("鲜花", GiftCacheManager.getInstance().getGifts(ROOM).get(0).getGiftname());
    }

    /** Taps a button on the member panel's row of the member so named, then confirms. */
    private static void onMember(LiveRoomActivity a, String nick, int button) {
        RecyclerView list = a.memberPanel.findViewById(R.id.member_list);
        int i = 0;
        while (!nick.equals(((TextView) row(list, i).findViewById(R.id.nickname)).getText().toString())) i++;
        row(list, i).findViewById(button).performClick();
        a.confirmDialog.findViewById(R.id.queding_btn).performClick();
    }

    @Test
    public void anchorMutesAndMakesAdminFromTheMemberList() {
        enter("hy5", "听友小五");
        LiveRoomActivity a = open(false);
        a.findViewById(R.id.zhankai).performClick();
        onMember(a, "听友小五", R.id.jinyan_btn);
        onMember(a, "听友小五", R.id.zhuangtai_btn);
        assertTrue(member("hy5").isMuted());
        assertEquals(com.netease.nimlib.sdk.chatroom.constant.MemberType.ADMIN, member("hy5").getMemberType());
    }

    private int online() {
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
    public void anchorSetsTheTopic() {
        LiveRoomActivity a = open(false);
        a.findViewById(R.id.roomHuati).performClick();
        send(a, "今晚聊赤壁");
        assertTrue(TestServer.waitFor(() -> "话题设置成功".equals(toast())));
        assertEquals("今晚聊赤壁", server.store().byId("lives", 1).getString("topic"));
    }

    @Test
    public void theRoomIsSharedIntoMyPosts() {
        LiveRoomActivity a = open(true);
        a.findViewById(R.id.btn_share).performClick();
        a.giftDialog.findViewById(R.id.wddt).performClick();
        Intent forward = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(com.fm.hy960.app.community.pubilsh.ForwardActivity.class.getName(), forward.getComponent().getClassName());
    }

    @Test
    public void endingTheBroadcastShowsItsSummary() {
        LiveRoomActivity a = open(false);
        a.findViewById(R.id.btn_finish).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.queding_btn).performClick();
        assertTrue(a.isFinishing());
        Intent summary = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CaptureStopActivity.class.getName(), summary.getComponent().getClassName());
        CaptureStopActivity stop = Robolectric.buildActivity(CaptureStopActivity.class, summary).setup().get();
        assertEquals(String.valueOf(online()), ((TextView) stop.findViewById(R.id.cyrs_number)).getText().toString());
    }
}
