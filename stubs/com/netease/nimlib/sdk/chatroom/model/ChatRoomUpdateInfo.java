// Stand-in for NIM's ChatRoomUpdateInfo: the room fields an update changes (null = unchanged).
package com.netease.nimlib.sdk.chatroom.model;

import java.io.Serializable;

public class ChatRoomUpdateInfo implements Serializable {
    public String name, announcement;

    public void setName(String name) { this.name = name; }
    public void setAnnouncement(String announcement) { this.announcement = announcement; }
}
