/*
 * Static helpers that bind a chat-room message's sender to its row views. bindSenderName sets the
 * nickname and its colour, then calls setRoleIcon, which shows a badge only when the message's
 * remote extension marks the sender as admin or creator. Notification messages are skipped
 * entirely.
 */
package app.chat.room;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.myzhibo.AppResources;
import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nimlib.sdk.chatroom.constant.MemberType;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessageExtension;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

import java.util.Map;

public class ChatRoomMessageViews {

    public static void setRoleIcon(ChatRoomMessage message, ImageView imageView) {
        Map<String, Object> remoteExt = message.getRemoteExtension();
        if (remoteExt == null || !remoteExt.containsKey("type")) {
            imageView.setVisibility(View.GONE);
            return;
        }

        // The value must be stored as an Integer, or this cast fails.
        int value = (int) remoteExt.get("type");

        MemberType type = MemberType.typeOfValue(value);
        // The icon is hidden first, so a type other than ADMIN or CREATOR leaves it hidden even on
        // a recycled view.
        imageView.setVisibility(View.GONE);

        if (type == MemberType.ADMIN) {
            imageView.setImageResource(AppResources.Drawables.admin_badge);
            imageView.setVisibility(View.VISIBLE);
        } else if (type == MemberType.CREATOR) {
            imageView.setImageResource(AppResources.Drawables.creator_badge);
            imageView.setVisibility(View.VISIBLE);
        } else imageView.setVisibility(View.GONE);
    }

    public static void bindSenderName(ChatRoomMessage message, TextView nickTV, ImageView roleIcon, Context context) {
        // Notification messages leave the name, its colour and the role icon untouched.
        if (message.getMsgType() == MsgTypeEnum.notification) {
            return;
        }
        ChatRoomMessageExtension ext = message.getChatRoomMessageExtension();
        // The nick stored on the message is preferred. Otherwise the name is looked up in the user
        // cache by the sender's account.
        if (ext != null) {
            nickTV.setText(ext.getSenderNick());
        } else {
            String nick = NimUserInfoCache.getInstance().getUserName(message.getFromAccount());
            nickTV.setText(nick);
        }
        nickTV.setTextColor(context.getResources().getColor(AppResources.Colors.sender_nick));
        nickTV.setVisibility(View.VISIBLE);
        setRoleIcon(message, roleIcon);
    }
}
