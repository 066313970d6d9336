/*
 * Defines the contract between the live chat room logic and its screen. ChatRoomView lists what
 * the screen must show or do, such as room info, members, orders, tips and errors.
 * ChatRoomCallback lists the events the room layer reports, from room info fetches and member
 * changes to gifts, messages, closing and launch requests.
 */
package com.fm.hy960.wky;

import android.content.Intent;

import com.example.myzhibo.nim.NimResult;
import com.fm.hy960.bean.GiftBean;
import com.fm.hy960.bean.OrderBean;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;

import java.util.List;

/**
 * 直播间聊天室的视图接口与回调定义
 */

public class ChatRoomContract {

    /**
     * 直播间基础功能View
     */
    public interface ChatRoomView {

        void showExitReason(String reason);

        void finish();

        void dismissLoading();

        void showError(String error);

        void showWarning(String warning);

        void showRoomInfo(ChatRoomInfo room);

        void showTip(String msg);

        void showOrder(OrderBean data);

        void showMembers(List<ChatRoomMember> data);


    }


    /**
     * Because this is abstract, any concrete subclass must override every event handler.
     */
    public abstract static class ChatRoomCallback {

        public abstract void onRoomInfoFetched(NimResult<ChatRoomInfo> response);

        public abstract void onRoomClosed();

        public abstract void onGiftReceived(GiftBean giftBean);

        public abstract void onMemberEntered(ChatRoomMember members);

        public abstract void onMemberExited(ChatRoomMember members);

        public abstract void onMemberKicked(ChatRoomMember member);

        public abstract void onMessage(String msg);

        public abstract void onFinish();
        /**
         * Carries the intent to launch together with flags for landscape and for closing full
         * screen; both flags are boxed Booleans, so either may be null.
         */
        public abstract void onLaunchRequest(Intent intent, Boolean isLandscape, Boolean isCloseFullScreen);


    }

}
