package com.example.myzhibo.nim;

import com.netease.nim.uikit.cache.SimpleCallback;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.constant.MemberQueryType;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Chat-room members seen so far, per room and account; fetches go to the chat-room service and
 * are kept.
 */
public class ChatRoomMemberCache {
    private static final ChatRoomMemberCache INSTANCE = new ChatRoomMemberCache();
    private final Map<String, Map<String, ChatRoomMember>> rooms = new HashMap<>();

    public static ChatRoomMemberCache getInstance() {
        return INSTANCE;
    }

    public ChatRoomMember getMember(String roomId, String account) {
        Map<String, ChatRoomMember> members = rooms.get(roomId);
        return members == null ? null : members.get(account);
    }

    public ChatRoomMember getChatRoomMember(String roomId, String account) {
        return getMember(roomId, account);
    }

    public void saveMembers(List<ChatRoomMember> members) {
        if (members == null) {
            return;
        }
        for (ChatRoomMember m : members) {
            Map<String, ChatRoomMember> room = rooms.get(m.getRoomId());
            if (room == null) {
                room = new HashMap<>();
                rooms.put(m.getRoomId(), room);
            }
            room.put(m.getAccount(), m);
        }
    }

    public void fetchMember(String roomId, String account, SimpleCallback<ChatRoomMember> callback) {
        NIMClient.getService(ChatRoomService.class).fetchRoomMembersByIds(roomId, Collections.singletonList(account))
                .setCallback(new Fetch<List<ChatRoomMember>>((ok, list, code) ->
                        callback.onResult(ok && !list.isEmpty(), ok && !list.isEmpty() ? list.get(0) : null, code)));
    }

    public void fetchRoomMembers(String roomId, MemberQueryType type, long time, int limit, SimpleCallback<List<ChatRoomMember>> callback) {
        NIMClient.getService(ChatRoomService.class).fetchRoomMembers(roomId, type, time, limit)
                .setCallback(new Fetch<>(callback));
    }

    /** Keeps what a fetch returns, then answers the caller. */
    private class Fetch<T extends List<ChatRoomMember>> implements RequestCallback<T> {
        private final SimpleCallback<T> callback;

        Fetch(SimpleCallback<T> callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess(T members) {
            saveMembers(members);
            callback.onResult(true, members, 200);
        }

        @Override
        public void onFailed(int code) {
            callback.onResult(false, null, code);
        }

        @Override
        public void onException(Throwable exception) {
            callback.onResult(false, null, 1000);
        }
    }
}
