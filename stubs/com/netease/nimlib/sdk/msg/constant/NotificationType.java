// Stand-in for NIM's NotificationType: the chat-room events the room announces to its members.
package com.netease.nimlib.sdk.msg.constant;

public enum NotificationType {
    ChatRoomInfoUpdated, ChatRoomMemberIn, ChatRoomMemberExit, ChatRoomMemberKicked,
    ChatRoomMemberMuteAdd, ChatRoomMemberMuteRemove, ChatRoomManagerAdd, ChatRoomManagerRemove
}
