// Stand-in for NIM's ChatRoomMessageExtension: the sender's nick in the room.
package com.netease.nimlib.sdk.chatroom.model;

import java.io.Serializable;

public class ChatRoomMessageExtension implements Serializable {
    private final String senderNick;

    public ChatRoomMessageExtension(String senderNick) { this.senderNick = senderNick; }

    public String getSenderNick() { return senderNick; }
}
