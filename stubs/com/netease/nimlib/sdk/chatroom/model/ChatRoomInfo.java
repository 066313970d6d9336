// Stand-in for NIM's ChatRoomInfo: a room's id, name, creator, announcement and online count.
package com.netease.nimlib.sdk.chatroom.model;

import java.io.Serializable;
import java.util.Map;

public class ChatRoomInfo implements Serializable {
    public String roomId, name, creator, announcement, broadcastUrl;
    public int onlineUserCount;
    public Map<String, Object> extension;

    public String getRoomId() { return roomId; }
    public String getName() { return name; }
    public String getCreator() { return creator; }
    public String getAnnouncement() { return announcement; }
    public String getBroadcastUrl() { return broadcastUrl; }
    public int getOnlineUserCount() { return onlineUserCount; }
    public Map<String, Object> getExtension() { return extension; }
}
