// Stand-in for NIM's MemberOption: the room member a mute/manager call is about.
package com.netease.nimlib.sdk.chatroom.model;

import java.io.Serializable;

public class MemberOption implements Serializable {
    private final String roomId, account;

    public MemberOption(String roomId, String account) { this.roomId = roomId; this.account = account; }

    public String getRoomId() { return roomId; }
    public String getAccount() { return account; }
}
