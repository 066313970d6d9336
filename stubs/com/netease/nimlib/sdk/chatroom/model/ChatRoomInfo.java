// Stand-in for NIM's ChatRoomInfo: a room's id, name, creator, announcement and online count.
package com.netease.nimlib.sdk.chatroom.model;

import java.io.Serializable;

public class ChatRoomInfo implements Serializable {
    public String roomId, name, creator, announcement;
    public int onlineUserCount;

    public String getRoomId() { return roomId; }
    public String getName() { return name; }
    public String getCreator() { return creator; }
    public String getAnnouncement() { return announcement; }
    public int getOnlineUserCount() { return onlineUserCount; }
}
