// Stand-in for NIM's ChatRoomUpdateInfo: the room fields an update changes (null = unchanged).
package com.netease.nimlib.sdk.chatroom.model;

import java.io.Serializable;
import java.util.Map;

public class ChatRoomUpdateInfo implements Serializable {
    public String name, announcement, broadcastUrl;
    public Map<String, Object> extension;

    public void setName(String name) { this.name = name; }
    public void setAnnouncement(String announcement) { this.announcement = announcement; }
    public void setBroadcastUrl(String broadcastUrl) { this.broadcastUrl = broadcastUrl; }
    public void setExtension(Map<String, Object> extension) { this.extension = extension; }
}
