// Stand-in for NIM's ChatRoomServiceObserver: the observers every room message is delivered to.
package com.netease.nimlib.sdk.chatroom;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import java.util.ArrayList;
import java.util.List;

public class ChatRoomServiceObserver {
    private final List<Observer<List<ChatRoomMessage>>> receivers = new ArrayList<>();

    public void observeReceiveMessage(Observer<List<ChatRoomMessage>> observer, boolean register) {
        receivers.remove(observer);
        if (register) receivers.add(observer);
    }

    void deliver(List<ChatRoomMessage> messages) {
        for (Observer<List<ChatRoomMessage>> o : new ArrayList<>(receivers)) o.onEvent(messages);
    }
}
