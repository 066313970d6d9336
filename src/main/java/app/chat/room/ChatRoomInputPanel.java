/*
 * Plugs into the shared input panel so that typed text is sent as a chat-room message instead of a
 * regular session message. Only text creation is overridden; both constructors pass through
 * unchanged.
 */
package app.chat.room;

import android.view.View;

import com.netease.nim.uikit.session.actions.BaseAction;
import com.netease.nim.uikit.session.module.Container;
import com.netease.nim.uikit.session.module.input.InputPanel;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.List;

public class ChatRoomInputPanel extends InputPanel {

    public ChatRoomInputPanel(final Container container, View rootView, List<BaseAction> actions, boolean isTextAudioSwitchShow) {
        super(container, rootView, actions, isTextAudioSwitchShow);
    }

    public ChatRoomInputPanel(Container container, View view, List<BaseAction> actions) {
        super(container, view, actions);
    }

    @Override
    public IMMessage createTextMessage(String text) {
        // Addresses the message to the container's account through the chat-room builder, so the
        // text goes to the room.
        return ChatRoomMessageBuilder.createChatRoomTextMessage(container.account, text);
    }
}
