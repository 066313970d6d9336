/*
 * Caches room members per room and account in one process-wide instance. fetchMember answers from
 * the cache when it can and otherwise asks the chat room service, while fetchRoomMembers always
 * asks the service. Whatever is fetched is saved, so later lookups hit the cache until clear drops
 * that room.
 */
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

/** The members of each room seen so far, by room and account; fetched from the IM service when missing. */
public class ChatRoomMemberCache {
    private static final ChatRoomMemberCache INSTANCE = new ChatRoomMemberCache();
    /**
     * Outer key is the room ID, inner key the account, both read from the member on save; saving
     * the same pair again replaces the entry.
     */
    private final Map<String, Map<String, ChatRoomMember>> rooms = new HashMap<>();

    /** An IM call's outcome in one method: the code (200 = success) and the result, if any. */
    public abstract static class Result<T> implements RequestCallback<T> {
        /**
         * Success gives 200 and the result; failure gives the SDK code and null; an exception
         * gives -1, null and the exception.
         */
        public abstract void onResult(int code, T result, Throwable exception);

        @Override
        public void onSuccess(T result) {
            onResult(200, result, null);
        }

        @Override
        public void onFailed(int code) {
            onResult(code, null, null);
        }

        @Override
        public void onException(Throwable exception) {
            onResult(-1, null, exception);
        }
    }

    public static ChatRoomMemberCache getInstance() {
        return INSTANCE;
    }

    public ChatRoomMember getMember(String roomId, String account) {
        Map<String, ChatRoomMember> room = rooms.get(roomId);
        return room == null ? null : room.get(account);
    }

    public ChatRoomMember getChatRoomMember(String roomId, String account) {
        return getMember(roomId, account);
    }

    /**
     * Null is skipped, so fetch callbacks can save whatever came back without checking.
     */
    public void saveMember(ChatRoomMember member) {
        if (member != null) {
            rooms.computeIfAbsent(member.getRoomId(), k -> new HashMap<>()).put(member.getAccount(), member);
        }
    }

    public void saveMembers(List<ChatRoomMember> members) {
        if (members != null) {
            for (ChatRoomMember m : members) {
                saveMember(m);
            }
        }
    }

    /**
     * Drops every cached member of that room; other rooms stay.
     */
    public void clear(String roomId) {
        rooms.remove(roomId);
    }

    public void fetchMember(String roomId, String account, SimpleCallback<ChatRoomMember> callback) {
        ChatRoomMember cached = getMember(roomId, account);
        // A cache hit answers synchronously with 200, before this method returns; a miss answers
        // later from the SDK callback.
        if (cached != null) {
            callback.onResult(true, cached, 200);
            return;
        }
        NIMClient.getService(ChatRoomService.class).fetchRoomMembersByIds(roomId, Collections.singletonList(account))
                .setCallback(new Result<List<ChatRoomMember>>() {
                    @Override
                    public void onResult(int code, List<ChatRoomMember> result, Throwable exception) {
                        // Success means a member came back: an empty list with code 200 still
                        // reports false.
                        ChatRoomMember member = result == null || result.isEmpty() ? null : result.get(0);
                        saveMember(member);
                        callback.onResult(member != null, member, code);
                    }
                });
    }

    /**
     * Never reads the cache; any returned page is saved, and the flag is false only when no list
     * came back.
     */
    public void fetchRoomMembers(String roomId, MemberQueryType type, long time, int limit, SimpleCallback<List<ChatRoomMember>> callback) {
        NIMClient.getService(ChatRoomService.class).fetchRoomMembers(roomId, type, time, limit)
                .setCallback(new Result<List<ChatRoomMember>>() {
                    @Override
                    public void onResult(int code, List<ChatRoomMember> result, Throwable exception) {
                        saveMembers(result);
                        callback.onResult(result != null, result, code);
                    }
                });
    }
}
