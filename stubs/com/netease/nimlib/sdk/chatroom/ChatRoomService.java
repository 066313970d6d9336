// Stand-in for NIM's ChatRoomService, working in-process: rooms with their members and state.
// Entering registers the member (the first to enter a new room is its creator); every message and
// room event is delivered to all ChatRoomServiceObserver observers (the sender's too), custom
// attachments through the registered parser. Codes: 200 ok, 403 not allowed, 404 no such room or
// member, 1000 not in the room / not signed in, 13004 sender muted.
package com.netease.nimlib.sdk.chatroom;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.chatroom.constant.MemberQueryType;
import com.netease.nimlib.sdk.chatroom.constant.MemberType;
import com.netease.nimlib.sdk.chatroom.model.*;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.netease.nimlib.sdk.uinfo.UserService;
import java.util.*;

public class ChatRoomService {
    private final Map<String, ChatRoomInfo> rooms = new HashMap<>();
    private final Map<String, Map<String, ChatRoomMember>> members = new HashMap<>();

    public AbortableFuture<EnterChatRoomResultData> enterChatRoom(EnterChatRoomData data) {
        String me = me(), id = data.getRoomId();
        if (me == null) return new AbortableFuture<>(1000, null);
        ChatRoomInfo room = rooms.get(id);
        // Rooms are created on first entry in this stub, unlike NIM, where a room must already
        // exist or entering fails.
        if (room == null) {
            room = new ChatRoomInfo();
            room.roomId = id;
            room.creator = me;
            rooms.put(id, room);
            members.put(id, new LinkedHashMap<>());
        }
        ChatRoomMember m = members.get(id).get(me);
        if (m == null) {
            m = new ChatRoomMember();
            m.setRoomId(id);
            m.setAccount(me);
            m.setMemberType(me.equals(room.creator) ? MemberType.CREATOR : MemberType.NORMAL);
            members.get(id).put(me, m);
        }
        m.setNick(data.getNick());
        m.setAvatar(data.getAvatar());
        m.setOnline(true);
        m.setEnterTime(System.currentTimeMillis());
        NIMClient.getService(UserService.class).put(me, data.getNick(), data.getAvatar());
        count(id);
        announce(id, NotificationType.ChatRoomMemberIn, m);
        return new AbortableFuture<>(200, new EnterChatRoomResultData(id, room, copy(m)));
    }

    public void exitChatRoom(String roomId) {
        ChatRoomMember m = member(roomId, me());
        if (m == null || !m.isOnline()) return;
        m.setOnline(false);
        count(roomId);
        announce(roomId, NotificationType.ChatRoomMemberExit, m);
    }

    /**
     * resend is ignored in this stub, unlike NIM, where true resends a message whose earlier send
     * failed.
     */
    public InvocationFuture<Void> sendMessage(ChatRoomMessage message, boolean resend) {
        String id = message.getSessionId();
        ChatRoomMember m = member(id, message.getFromAccount());
        if (m == null || !m.isOnline()) return new InvocationFuture<>(1000, null);
        if (m.isMuted()) return new InvocationFuture<>(13004, null);
        ChatRoomMessageExtension ext = new ChatRoomMessageExtension(m.getNick());
        deliver(message.received(ext, NIMClient.getService(MsgService.class).deliver(message.getAttachment())));
        return new InvocationFuture<>(200, null);
    }

    public InvocationFuture<ChatRoomInfo> fetchRoomInfo(String roomId) {
        ChatRoomInfo room = rooms.get(roomId);
        return new InvocationFuture<>(room == null ? 404 : 200, room);
    }

    public InvocationFuture<Void> updateRoomInfo(String roomId, ChatRoomUpdateInfo info, boolean needNotify, Map<String, Object> notifyExtension) {
        ChatRoomInfo room = rooms.get(roomId);
        if (room == null) return new InvocationFuture<>(404, null);
        if (!manages(roomId, me())) return new InvocationFuture<>(403, null);
        if (info.name != null) room.name = info.name;
        if (info.announcement != null) room.announcement = info.announcement;
        if (needNotify) announce(roomId, NotificationType.ChatRoomInfoUpdated, null);
        return new InvocationFuture<>(200, null);
    }

    /** Online members (guests for GUEST), newest first, entered before time (0 = now), at most limit. */
    public InvocationFuture<List<ChatRoomMember>> fetchRoomMembers(String roomId, MemberQueryType type, long time, int limit) {
        if (!rooms.containsKey(roomId)) return new InvocationFuture<>(404, null);
        List<ChatRoomMember> list = new ArrayList<>();
        for (ChatRoomMember m : members.get(roomId).values())
            if (m.isOnline() && (type == MemberQueryType.GUEST) == (m.getMemberType() == MemberType.GUEST)
                    && (time == 0 || m.getEnterTime() < time)) list.add(copy(m));
        list.sort((a, b) -> Long.compare(b.getEnterTime(), a.getEnterTime()));
        return new InvocationFuture<>(200, new ArrayList<>(list.subList(0, Math.min(limit, list.size()))));
    }

    public InvocationFuture<List<ChatRoomMember>> fetchRoomMembersByIds(String roomId, List<String> accounts) {
        if (!rooms.containsKey(roomId)) return new InvocationFuture<>(404, null);
        List<ChatRoomMember> list = new ArrayList<>();
        for (String a : accounts) if (members.get(roomId).containsKey(a)) list.add(copy(members.get(roomId).get(a)));
        return new InvocationFuture<>(200, list);
    }

    public InvocationFuture<Void> kickMember(String roomId, String account, Map<String, Object> notifyExtension) {
        ChatRoomMember m = member(roomId, account);
        if (m == null) return new InvocationFuture<>(404, null);
        if (!manages(roomId, me()) || m.getMemberType() == MemberType.CREATOR) return new InvocationFuture<>(403, null);
        members.get(roomId).remove(account);
        count(roomId);
        announce(roomId, NotificationType.ChatRoomMemberKicked, m);
        return new InvocationFuture<>(200, null);
    }

    public InvocationFuture<ChatRoomMember> markChatRoomMutedList(boolean mute, MemberOption option) {
        ChatRoomMember m = member(option.getRoomId(), option.getAccount());
        if (m == null) return new InvocationFuture<>(404, null);
        if (!manages(option.getRoomId(), me()) || m.getMemberType() == MemberType.CREATOR) return new InvocationFuture<>(403, null);
        m.setMuted(mute);
        announce(option.getRoomId(), mute ? NotificationType.ChatRoomMemberMuteAdd : NotificationType.ChatRoomMemberMuteRemove, m);
        return new InvocationFuture<>(200, copy(m));
    }

    public InvocationFuture<ChatRoomMember> markChatRoomManager(boolean isAdd, MemberOption option) {
        ChatRoomMember m = member(option.getRoomId(), option.getAccount());
        if (m == null) return new InvocationFuture<>(404, null);
        ChatRoomInfo room = rooms.get(option.getRoomId());
        if (!room.creator.equals(me()) || m.getMemberType() == MemberType.CREATOR) return new InvocationFuture<>(403, null);
        m.setMemberType(isAdd ? MemberType.ADMIN : MemberType.NORMAL);
        announce(option.getRoomId(), isAdd ? NotificationType.ChatRoomManagerAdd : NotificationType.ChatRoomManagerRemove, m);
        return new InvocationFuture<>(200, copy(m));
    }

    /** Callers get copies, as from the IM cloud: changing one does not change the room. */
    private static ChatRoomMember copy(ChatRoomMember m) {
        ChatRoomMember c = new ChatRoomMember();
        c.setRoomId(m.getRoomId()); c.setAccount(m.getAccount()); c.setNick(m.getNick()); c.setAvatar(m.getAvatar());
        c.setMemberType(m.getMemberType()); c.setMuted(m.isMuted()); c.setOnline(m.isOnline()); c.setEnterTime(m.getEnterTime());
        return c;
    }

    private static String me() { return NIMClient.getService(AuthService.class).account(); }

    private ChatRoomMember member(String roomId, String account) {
        Map<String, ChatRoomMember> ms = members.get(roomId);
        return ms == null || account == null ? null : ms.get(account);
    }

    private boolean manages(String roomId, String account) {
        ChatRoomMember m = member(roomId, account);
        return m != null && (m.getMemberType() == MemberType.CREATOR || m.getMemberType() == MemberType.ADMIN);
    }

    private void count(String roomId) {
        int n = 0;
        for (ChatRoomMember m : members.get(roomId).values()) if (m.isOnline()) n++;
        rooms.get(roomId).onlineUserCount = n;
    }

    private void announce(String roomId, NotificationType type, ChatRoomMember about) {
        List<String> targets = new ArrayList<>(), nicks = new ArrayList<>();
        if (about != null) { targets.add(about.getAccount()); nicks.add(about.getNick()); }
        ChatRoomMessage n = new ChatRoomMessage(roomId, me(), MsgTypeEnum.notification, null,
                new ChatRoomNotificationAttachment(type, targets, nicks));
        deliver(n.received(null, n.getAttachment()));
    }

    private void deliver(ChatRoomMessage m) {
        NIMClient.getService(ChatRoomServiceObserver.class).deliver(Collections.singletonList(m));
    }
}
