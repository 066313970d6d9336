/*
 * Owns the message list's data and adapter. addMessage appends only text and gift messages and
 * scrolls to the end. onIncomingMessage keeps messages for this container's session, drops the
 * user's own, adds each kept one and forwards it to the optional listener, even when its type
 * keeps it off the list. Each row shows the sender, with a role badge for room messages, and
 * either the text or a gift line. Tapping a row notifies the listener and then the container's
 * proxy.
 */
package com.fm.hy960.wky.chatroom;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.myzhibo.message.NTESPresentAttachment;
import com.fm.hy960.R;
import com.fm.hy960.wky.AppState;
import com.netease.nim.uikit.session.module.Container;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

import app.chat.room.ChatRoomMessageViews;

/** The room's message list: texts and gifts, newest at the bottom; every incoming message also goes to the listener. */
public class ChatRoomMsgListPanel {
    public interface MessageListener {
        void onIncomingMessage(ChatRoomMessage message);

        void onMessageClick(IMMessage message);
    }

    private final Container container;
    private final RecyclerView listView;
    /**
     * The adapter reads this list directly, so each insert is followed by a notify call.
     */
    private final List<IMMessage> items = new ArrayList<>();
    private MessageListener listener;

    public ChatRoomMsgListPanel(Container container, View rootView) {
        this.container = container;
        listView = rootView.findViewById(R.id.messageListView);
        listView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // A bare ViewHolder; the row's views are looked up by id on every bind.
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.live_message_item, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                IMMessage message = items.get(position);
                View v = holder.itemView;
                TextView nick = v.findViewById(R.id.tv_nick);
                // Room messages get their name and role badge from the shared binder; any other
                // message shows its raw account.
                if (message instanceof ChatRoomMessage) {
                    ChatRoomMessageViews.bindSenderName((ChatRoomMessage) message, nick, (ImageView) v.findViewById(R.id.iv_role), v.getContext());
                } else {
                    nick.setText(message.getFromAccount());
                }
                ((TextView) v.findViewById(R.id.tv_message)).setText(textOf(message));
                // The listener is optional; the container's proxy is always told.
                v.setOnClickListener(view -> {
                    if (listener != null) {
                        listener.onMessageClick(message);
                    }
                    container.proxy.messageClick(message);
                });
            }

            @Override
            public int getItemCount() {
                return items.size();
            }
        });
    }

    /**
     * A gift attachment becomes a "sent name xcount" line; every other message shows its content.
     */
    private static String textOf(IMMessage message) {
        if (message.getAttachment() instanceof NTESPresentAttachment) {
            NTESPresentAttachment gift = (NTESPresentAttachment) message.getAttachment();
            return "送出了 " + gift.getName() + " x" + gift.getCount();
        }
        return message.getContent();
    }

    public void setListener(MessageListener listener) {
        this.listener = listener;
    }

    public void addMessage(IMMessage message) {
        // Only text messages and gifts reach the list; e.g. a notification message is dropped
        // here.
        if (message.getMsgType() == MsgTypeEnum.text || message.getAttachment() instanceof NTESPresentAttachment) {
            items.add(message);
            listView.getAdapter().notifyItemInserted(items.size() - 1);
            scrollToBottom();
        }
    }

    public void onIncomingMessage(List<ChatRoomMessage> messages) {
        for (ChatRoomMessage message : messages) {
            // One's own texts and gifts are already on the list from when they were sent.
            boolean mine = message.getMsgType() != MsgTypeEnum.notification && message.getFromAccount().equals(AppState.getAccount());
            // Notifications never count as mine, so they pass this check; the session check keeps
            // other rooms' messages out.
            if (container.account.equals(message.getSessionId()) && !mine) {
                addMessage(message);
                if (listener != null) {
                    listener.onIncomingMessage(message);
                }
            }
        }
    }

    public void scrollToBottom() {
        // Skipped on an empty list, so it never scrolls to position -1.
        if (!items.isEmpty()) {
            listView.scrollToPosition(items.size() - 1);
        }
    }

    public boolean onBackPressed() {
        return false;
    }

    public void onResume() {
        scrollToBottom();
    }

    public void onPause() {
    }

    public void onDestroy() {
        items.clear();
    }
}
