// Stand-in for the NIM UI kit's InputPanel: turns typed text into a message handed to the session's
// proxy; it has no sub-panels (emoji, actions, recording) here.
package com.netease.nim.uikit.session.module.input;

import android.text.TextUtils;
import android.view.View;
import com.netease.nim.uikit.session.actions.BaseAction;
import com.netease.nim.uikit.session.module.Container;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import java.util.List;

public class InputPanel {
    protected Container container;
    protected final View view;
    protected final List<BaseAction> actions;
    protected boolean visible = true;

    /**
     * isTextAudioSwitchShow is ignored in this stub, unlike the kit, where it decides whether the
     * text/audio switch button is shown.
     */
    public InputPanel(Container container, View view, List<BaseAction> actions, boolean isTextAudioSwitchShow) {
        this.container = container; this.view = view; this.actions = actions;
    }

    public InputPanel(Container container, View view, List<BaseAction> actions) { this(container, view, actions, true); }

    public IMMessage createTextMessage(String text) {
        return ChatRoomMessageBuilder.createChatRoomTextMessage(container.account, text);
    }

    public void onTextMessageSendButtonPressed(String text) {
        if (!TextUtils.isEmpty(text)) container.proxy.sendMessage(createTextMessage(text));
    }

    /** True when a sub-panel was open and got closed (there are none here). */
    public boolean collapse(boolean immediately) { return false; }

    public void setVisible(boolean visible) { this.visible = visible; }

    public void reload(Container container, Object customization) { this.container = container; }

    public boolean isRecording() { return false; }

    public void onPause() {}
}
