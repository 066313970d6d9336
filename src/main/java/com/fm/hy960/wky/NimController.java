/*
 * Runs a single chat room session for the live screen. init reads the room id from the intent,
 * starts watching for kick notifications and then enters the room. On success the entering member
 * is cached, and the room info and the first page of online members are shown; on failure the
 * screen shows why and closes. Member actions go through the IM service, while topic and gift
 * orders go through the REST source, and all report back through the view. unregister stops the
 * watching, and release cancels pending requests, leaves the room for audience members and clears
 * the room's cached members.
 */
package com.fm.hy960.wky;

import android.app.Activity;
import android.content.Intent;

import com.example.myzhibo.nim.ChatRoomMemberCache;
import com.example.myzhibo.nim.ResultCallback;
import com.fm.hy960.bean.BaseResponse;
import com.fm.hy960.bean.GiftBean;
import com.fm.hy960.bean.OrderBean;
import com.fm.hy960.bean.UserInfoBean;
import com.fm.hy960.data.GlobalDataRepository;
import com.fm.hy960.data.source.remote.ApiDataSource;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.constant.MemberQueryType;
import com.netease.nimlib.sdk.chatroom.constant.MemberType;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomNotificationAttachment;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomUpdateInfo;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.netease.nimlib.sdk.chatroom.model.MemberOption;
import com.netease.nimlib.sdk.msg.constant.NotificationType;

import java.util.List;

import app.media4.ImageUrlHelper;
import io.reactivex.disposables.CompositeDisposable;
import net.ellazo.BaseSubscriber;
import rx.RxSchedulers;

/**
 * One live room's IM session: enters the room, watches for being kicked or the room closing, gives the room's info
 * and members to the screen, and runs the anchor's member actions, the topic and the gift order.
 */
public class NimController {
    private final Activity activity;
    private ChatRoomContract.ChatRoomView view;
    /**
     * Holds every REST subscription so release can cancel them together; once it is disposed,
     * anything added later is disposed at once.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Read from the ROOM_ID extra in init; every room call and the kick filter use it, so init
     * must run before them.
     */
    private String roomId;
    /**
     * Decides whether release leaves the room: only audience members exit.
     */
    private boolean isAudience;

    public NimController(Activity activity, ChatRoomContract.ChatRoomView view) {
        this.activity = activity;
        this.view = view;
    }

    private ChatRoomService service() {
        return NIMClient.getService(ChatRoomService.class);
    }

    public void init(Intent intent, boolean isAudience, boolean isLogin) {
        this.isAudience = isAudience;
        roomId = intent.getStringExtra("ROOM_ID");
        // The observer is registered before entering, so a kick notification that arrives during
        // entry is still seen.
        registerObservers(true);
        EnterChatRoomData data = new EnterChatRoomData(roomId);
        if (isLogin) {
            // The entry carries the user's nickname and full avatar URL only when logged in;
            // otherwise neither is set.
            UserInfoBean me = GlobalDataRepository.INSTANCE.getLoginUserInfo();
            data.setNick(me.getNickname());
            data.setAvatar(ImageUrlHelper.getFullUrl(me.getAvatar()));
        }
        // Entered once the screen is up with its panels (the IM service answers on the main thread, later).
        activity.getWindow().getDecorView().post(() -> service().enterChatRoom(data).setCallback(new RequestCallback<EnterChatRoomResultData>() {
            @Override
            public void onSuccess(EnterChatRoomResultData result) {
                ChatRoomMemberCache.getInstance().saveMember(result.getMember());
                onEntered(result.getRoomInfo());
            }

            @Override
            public void onFailed(int code) {
                // Code 13003 gets its own message; any other code is shown with its number, and in
                // both cases the screen closes.
                view.showExitReason(code == 13003 ? "你已被拉入黑名单，不能再进入" : "进入直播间失败，code:" + code);
                view.finish();
            }

            @Override
            public void onException(Throwable exception) {
                view.showExitReason("进入直播间失败");
                view.finish();
            }
        }));
    }

    private void onEntered(ChatRoomInfo info) {
        // The shared room info, when present, takes the IM room's creator as its owner.
        if (AppState.getRoomInfo() != null) {
            AppState.getRoomInfo().setOwner(info.getCreator());
        }
        view.showWarning(roomId);
        view.showRoomInfo(info);
        // Fetches up to 100 normal online members from the start (time 0) and passes the returned
        // list to the view as it comes.
        ChatRoomMemberCache.getInstance().fetchRoomMembers(roomId, MemberQueryType.ONLINE_NORMAL, 0, 100,
                (success, members, code) -> view.showMembers(members));
    }

    /**
     * Adapts the IM callback to the caller's ResultCallback, passing success, failure code and
     * exception through unchanged.
     */
    public void fetchRoomInfo(ResultCallback<ChatRoomInfo> callback) {
        service().fetchRoomInfo(roomId).setCallback(new RequestCallback<ChatRoomInfo>() {
            @Override
            public void onSuccess(ChatRoomInfo info) {
                callback.onSuccess(info);
            }

            @Override
            public void onFailed(int code) {
                callback.onFailed(code);
            }

            @Override
            public void onException(Throwable exception) {
                callback.onException(exception);
            }
        });
    }

    public void requestGiftOrder(GiftBean gift) {
        // Orders one unit of the gift for the room's user id, which is parsed as an int and throws
        // NumberFormatException if it is not numeric. The order goes to the view on success, and
        // the server message on failure.
        disposables.add(ApiDataSource.INSTANCE.getOrderInfo("alipay", "gift", gift.getId(), Integer.parseInt(AppState.getRoomInfo().getUserid()), 1)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new BaseSubscriber<BaseResponse<OrderBean>>() {
                    @Override
                    public void onSuccess(BaseResponse<OrderBean> response) {
                        view.showOrder(response.getData());
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        view.showExitReason(msg);
                    }
                }));
    }

    public void updateTopic(String topic) {
        disposables.add(ApiDataSource.INSTANCE.updateTopic(topic)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new BaseSubscriber<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        // After the server accepts the topic, the IM room's announcement is set to
                        // it too, with the notify flag on so members are told.
                        ChatRoomUpdateInfo update = new ChatRoomUpdateInfo();
                        update.setAnnouncement(topic);
                        service().updateRoomInfo(roomId, update, true, null);
                        view.showError(topic);
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        view.showExitReason(msg);
                    }
                }));
    }

    /** Runs a member action; the room's notification then updates every member list. */
    @SuppressWarnings("unchecked")
    private void memberAction(InvocationFuture future) {
        // One callback serves mute, admin and kick: a member returned by the call replaces the
        // cached one, then loading is dismissed; failures and exceptions show a message instead.
        future.setCallback(new RequestCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                if (result instanceof ChatRoomMember) {
                    ChatRoomMemberCache.getInstance().saveMember((ChatRoomMember) result);
                }
                view.dismissLoading();
            }

            @Override
            public void onFailed(int code) {
                view.showExitReason("操作失败，code:" + code);
            }

            @Override
            public void onException(Throwable exception) {
                view.showExitReason("操作失败");
            }
        });
    }

    public void toggleMute(ChatRoomMember member) {
        // The direction comes from the member object passed in: a muted member is unmuted, and
        // otherwise muted.
        memberAction(service().markChatRoomMutedList(!member.isMuted(), new MemberOption(roomId, member.getAccount())));
    }

    public void toggleAdmin(ChatRoomMember member) {
        // Anyone not already an admin is made one; an existing admin is demoted.
        memberAction(service().markChatRoomManager(member.getMemberType() != MemberType.ADMIN, new MemberOption(roomId, member.getAccount())));
    }

    public void kickMember(ChatRoomMember member) {
        memberAction(service().kickMember(roomId, member.getAccount(), null));
    }

    /** Being kicked out of this room ends it for this member. */
    private final Observer<List<ChatRoomMessage>> kickObserver = messages -> {
        // Only room notifications for this room whose kicked targets include the current account
        // close the screen; kicks of other members are ignored here.
        for (ChatRoomMessage m : messages) {
            if (roomId.equals(m.getSessionId()) && m.getAttachment() instanceof ChatRoomNotificationAttachment) {
                ChatRoomNotificationAttachment n = (ChatRoomNotificationAttachment) m.getAttachment();
                if (n.getType() == NotificationType.ChatRoomMemberKicked && n.getTargets().contains(AppState.getAccount())) {
                    view.showExitReason("你已被踢出直播间");
                    view.finish();
                }
            }
        }
    };

    private void registerObservers(boolean register) {
        NIMClient.getService(ChatRoomServiceObserver.class).observeReceiveMessage(kickObserver, register);
    }

    public void unregister() {
        registerObservers(false);
    }

    /**
     * Disposal is final, so this controller can make no further REST calls after release.
     */
    public void release() {
        disposables.dispose();
        if (isAudience) {
            service().exitChatRoom(roomId);
        }
        ChatRoomMemberCache.getInstance().clear(roomId);
    }
}
