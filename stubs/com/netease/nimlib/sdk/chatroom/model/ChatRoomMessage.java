// Stand-in for NIM's ChatRoomMessage: a message in a chat room (text, custom or room notification).
package com.netease.nimlib.sdk.chatroom.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import java.util.Map;

public class ChatRoomMessage implements IMMessage {
    private final String roomId, fromAccount, content;
    private final MsgTypeEnum type;
    private MsgAttachment attachment;
    private Map<String, Object> remoteExtension;
    private ChatRoomMessageExtension extension;

    public ChatRoomMessage(String roomId, String fromAccount, MsgTypeEnum type, String content, MsgAttachment attachment) {
        this.roomId = roomId; this.fromAccount = fromAccount; this.type = type; this.content = content; this.attachment = attachment;
    }

    /** The copy a receiver gets: the sender's room nick and the attachment as parsed. */
    public ChatRoomMessage received(ChatRoomMessageExtension ext, MsgAttachment parsed) {
        ChatRoomMessage m = new ChatRoomMessage(roomId, fromAccount, type, content, parsed);
        m.remoteExtension = remoteExtension;
        m.extension = ext;
        return m;
    }

    @Override public String getSessionId() { return roomId; }
    @Override public MsgTypeEnum getMsgType() { return type; }
    @Override public String getFromAccount() { return fromAccount; }
    @Override public String getFromNick() { return extension == null || extension.getSenderNick() == null ? "" : extension.getSenderNick(); }
    @Override public String getContent() { return content; }
    @Override public MsgAttachment getAttachment() { return attachment; }
    @Override public Map<String, Object> getRemoteExtension() { return remoteExtension; }
    @Override public void setRemoteExtension(Map<String, Object> ext) { remoteExtension = ext; }
    public ChatRoomMessageExtension getChatRoomMessageExtension() { return extension; }
}
