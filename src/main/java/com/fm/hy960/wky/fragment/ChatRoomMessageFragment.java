/*
 * Shows a chat room's message list and input panel, and sends and receives text through the NIM
 * chat room service. init stores the room id, registers the incoming-message observer and builds
 * both panels against the view inflated in onCreateView, so it must run after that. Both panels
 * share a Container that names this fragment as ModuleProxy, which is how sendMessage,
 * messageClick and the input-panel callbacks reach this fragment. Outgoing text is rebuilt as a
 * chat room message tagged with the sender's member type, and it joins the local list only after
 * the server confirms it. Incoming batches go straight to the list panel, and onDestroy
 * unregisters the observer.
 */
package com.fm.hy960.wky.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import app.chat.room.ChatRoomInputPanel;

import com.example.myzhibo.message.MyCustomMsgAttachment;
import com.example.myzhibo.nim.ChatRoomMemberCache;
import com.fm.hy960.R;
import com.fm.hy960.wky.AppState;
import com.fm.hy960.wky.chatroom.ChatRoomMsgListPanel;
import com.netease.nim.uikit.common.fragment.TFragment;
import com.netease.nim.uikit.session.actions.BaseAction;
import com.netease.nim.uikit.session.module.Container;
import com.netease.nim.uikit.session.module.ModuleProxy;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import app.chat.dialog.UserInfoDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 聊天室聊天界面
 */

public class ChatRoomMessageFragment extends TFragment implements ModuleProxy {

    // 聊天室信息
    public String roomId;

    // 控件
    public View rootView;

    // 消息列表
    public ChatRoomMsgListPanel msgListPanel;

    // 输入面板
    public ChatRoomInputPanel inputPanel;

    //初始化ChatRoom，ID为roomId
    public void init(String roomId) {
        // roomId must be set before findViews, because the Container is built with it.
        this.roomId = roomId;

        registerObservers(true);

        findViews();

        // 默认收起键盘
        inputPanel.collapse(false);

        // 隐藏输入框
        inputPanel.setVisible(false);
    }

    // 展示消息
    public void showMessage(IMMessage msg){
        // The null check lets this be called before init without effect.
        if(msgListPanel != null){
            msgListPanel.addMessage(msg);
        }
    }
    //发送文本消息
    public void sendTextMessage(String message) {
        // The text goes through the input panel's send handler and is not built into a message
        // here.
        inputPanel.onTextMessageSendButtonPressed(message);
    }
    // 返回键被拦截
    public boolean onBackPressed() {
        // The open input panel takes the back press first, then the list panel; false lets the
        // activity handle it.
        if (inputPanel != null && inputPanel.collapse(true)) {
            return true;
        }

        if (msgListPanel != null && msgListPanel.onBackPressed()) {
            return true;
        }

        return false;
    }


    /**
     * Repeat calls keep the existing list panel and reload only the input panel with the new
     * Container; on first creation the input panel gets the empty action list.
     */
    public final void findViews() {
        // container
        Container container = new Container(getActivity(), roomId, SessionTypeEnum.ChatRoom, this);

        // message list view
        if (msgListPanel == null) {
            msgListPanel = new ChatRoomMsgListPanel(container, rootView);
        }

        // input bar
        if (inputPanel == null) {
            inputPanel = new ChatRoomInputPanel(container, rootView, getActionList(), false);
        } else {
            inputPanel.reload(container, null);
        }
    }

    /**
     * msgListPanel is created in init, so this must be called after it.
     */
    public void setPanelListener(ChatRoomMsgListPanel.MessageListener panelListener){
        msgListPanel.setListener(panelListener);
    }


    //点击用户信息
    @Override
    public void messageClick(IMMessage msg) {
        // The room id comes from AppState rather than this fragment's roomId field, and both the
        // sender and the current user are looked up in the member cache for the dialog.
        String roomId = String.valueOf(AppState.getRoomInfo().getRoomid());
        String account = msg.getFromAccount();
        String myaccount = AppState.getAccount();
        ChatRoomMember member = ChatRoomMemberCache.getInstance().getChatRoomMember(roomId,account);
        ChatRoomMember myMember = ChatRoomMemberCache.getInstance().getChatRoomMember(roomId,myaccount);
        UserInfoDialog dialog = new UserInfoDialog(getActivity(),R.style.BottomDialog,member,myMember);
        dialog.show();
    }



    // 发送消息后，更新本地消息列表
    @Override
    public boolean sendMessage(IMMessage msg) {
        MyCustomMsgAttachment myCustomMsgAttachment = new MyCustomMsgAttachment();
        myCustomMsgAttachment.setContent(msg.getContent().toString());
        String text = msg.getContent();
        // The outgoing message is built for this fragment's roomId from the input message's text.
        ChatRoomMessage message = ChatRoomMessageBuilder.createChatRoomTextMessage(roomId, msg.getContent());
        // 配置特殊身份
        Map<String, Object> ext = new HashMap<>();
        ChatRoomMember myMember = ChatRoomMemberCache.getInstance().getChatRoomMember(roomId, AppState.getAccount());
        // The extension is set only when the sender's member and its type are known; that type's
        // integer value is sent under the key "type".
        if (myMember != null && myMember.getMemberType() != null) {
            int typeValue = myMember.getMemberType().getValue();
            ext.put("type", typeValue);
            message.setRemoteExtension(ext);

        }

        NIMClient.getService(ChatRoomService.class).sendMessage(message, false)
                .setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void param) {
                        // The message joins the local list only when the server reports success,
                        // so failed sends never appear.
                        msgListPanel.addMessage(message);
                    }

                    @Override
                    public void onFailed(int code) {
                        // Two specific failure codes each get their own toast; any other code gets
                        // a generic toast with the code appended.
                        if (code == 13004) {
                            Toast.makeText(AppState.getAppContext(), "\u7528\u6237\u88ab\u7981\u8a00", Toast.LENGTH_SHORT).show();
                        } else if (code == 13006) {
                            Toast.makeText(AppState.getAppContext(), "\u5168\u4f53\u7981\u8a00", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(AppState.getAppContext(), "\u6d88\u606f\u53d1\u9001\u5931\u8d25\uff1acode:" + code, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onException(Throwable exception) {
                        Toast.makeText(AppState.getAppContext(), "\u6d88\u606f\u53d1\u9001\u5931\u8d25\uff01", Toast.LENGTH_SHORT).show();
                    }
                });
        // The send is asynchronous, so this returns true before its outcome is known.
        return true;
    }

    @Override
    public void shouldCollapseInputPanel() {
        // Returns the input panel to the collapsed, hidden state that init sets up.
        inputPanel.collapse(false);
        inputPanel.setVisible(false);
    }

    @Override
    public boolean isLongClickEnabled() {
        // Long clicks are disabled while the input panel is recording.
        return !inputPanel.isRecording();
    }



    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();


        // The panels exist only after init, so each lifecycle forward is guarded.
        if (msgListPanel != null) {
            msgListPanel.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (inputPanel != null) {
            inputPanel.onPause();
        }
        if (msgListPanel != null) {
            msgListPanel.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing false removes the observer registered with true in init.
        registerObservers(false);


        if (msgListPanel != null) {
            msgListPanel.onDestroy();
        }
    }

    @Override
    public void onInputPanelExpand() {
        // 显示输入框
        inputPanel.setVisible(true);
        // Scrolls to the newest message so it stays visible once the input opens.
        msgListPanel.scrollToBottom();
    }

    public void onLeave() {
        if (inputPanel != null) {
            inputPanel.collapse(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept because findViews builds both panels against this view.
        rootView = inflater.inflate(R.layout.chat_room_message_fragment, container, false);
        return rootView;
    }

    /**
     * ***************************** 观察者 ****************************************
     */

    public final void registerObservers(boolean register) {
        // The same observer instance must be passed on both calls for unregistering to remove it.
        NIMClient.getService(ChatRoomServiceObserver.class).observeReceiveMessage(incomingMessageObserver, register);

    }

    /**
     * 消息接收观察者
     */
    public Observer<List<ChatRoomMessage>> incomingMessageObserver = new Observer<List<ChatRoomMessage>>() {
        @Override
        public void onEvent(List<ChatRoomMessage> messages) {
            // Null or empty batches are dropped before they reach the list panel.
            if (messages == null || messages.isEmpty()) {
                return;
            }
            msgListPanel.onIncomingMessage(messages);
        }
    };


    /**
     * ****************************** 输入面板 **************************************
     */


    public final List<BaseAction> getActionList() {
        // The list is always empty, so the input panel gets no extra actions.
        List<BaseAction> actions = new ArrayList<>();

        return actions;
    }

}
