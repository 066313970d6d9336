/*
 * Shows a live chat room's header: the online count, room name, creator's name and avatar, and a
 * horizontal strip of members. The audience variant adds a topic panel and a follow button.
 * newInstance stores the audience flag, onCreateView reads it to pick the layout, and
 * onViewCreated binds the views through initViews, so every other method assumes that order has
 * already run. The host pushes data in through bindRoomInfo, updateMembers, handleNotification and
 * showTopic, all of which keep onlineCount and its label in step. follow and unfollow call the
 * remote API and update both the button text and the isfollow flag in AppState; their
 * subscriptions are disposed in onDestroy.
 */
package com.fm.hy960.wky.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.dialog.UserInfoDialog;

import app.media4.ImageUrlHelper;
import app.media4.ToastHelper;

import com.bumptech.glide.Glide;
import com.example.myzhibo.BaseFragment;
import com.example.myzhibo.nim.ChatRoomMemberCache;
import com.example.myzhibo.widget.CircleImageView;
import com.fm.hy960.R;
import com.fm.hy960.bean.BaseResponse;
import com.fm.hy960.data.source.remote.ApiDataSource;
import com.fm.hy960.wky.AppState;
import com.fm.hy960.wky.adapter.MemberAdapter;
import com.fm.hy960.wky.ui.LiveRoomActivity;
import com.netease.nim.uikit.cache.SimpleCallback;
import com.netease.nimlib.sdk.chatroom.constant.MemberType;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomNotificationAttachment;
import com.netease.nimlib.sdk.msg.constant.NotificationType;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import net.ellazo.BaseSubscriber;

import rx.RxSchedulers;

import java.util.List;

/**
 * 直播间信息，包括 频道名、在线人数、主播、所有成员等
 */
public class LiveRoomInfoFragment extends BaseFragment {
    /**
     * The read in onCreateView defaults to true when this key is absent.
     */
    public static final String AUDIENCE_KEY = "is_audence";

    public TextView onlineCountText;

    public TextView roomNameText;

    public TextView masterNameText;

    public CircleImageView masterHeadImage;


    public RecyclerView memberRecycler;


    public MemberAdapter memberAdapter;

    /**
     * Mirrors the number in onlineCountText. It is reset by bindRoomInfo and updateMembers and
     * moved up or down by handleNotification.
     */
    public int onlineCount;

    public View clickView;
    public ImageView jiantou;
    public LinearLayout huatiLin;
    public TextView biaoti;
    public TextView neirong;
    public Button guanzhu;

    public Button roomHuati;
    public ImageView zhankai;


    /**
     * Chooses the layout and which views are bound. The topic views and guanzhu are bound only
     * when this is true and stay null otherwise.
     */
    public boolean isAudience;


    public LiveRoomActivity liveRoomActivity;

    public CompositeDisposable compositeDisposable;

    public static LiveRoomInfoFragment newInstance(boolean isAudience) {
        LiveRoomInfoFragment fragment = new LiveRoomInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(AUDIENCE_KEY, isAudience);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * An isfollow of 0 shows "关注" and 1 shows "已关注"; any other value leaves the text unchanged.
     * The null check covers the anchor layout, where guanzhu is never bound.
     */
    public void updateFollowButton() {
        if (guanzhu == null) {
            return;
        }
        if (AppState.getRoomInfo().getIsfollow() == 0) {
            guanzhu.setText("关注");
        } else if (AppState.getRoomInfo().getIsfollow() == 1) {
            guanzhu.setText("已关注");
        }
    }

    /**
     * Needs the audience-only views, so it may only run when isAudience is true.
     */
    public final void hideTopicViews() {
        clickView.setVisibility(View.GONE);
        jiantou.setVisibility(View.GONE);
        huatiLin.setVisibility(View.GONE);
    }

    /**
     * Null-guarded because a host may set the listener before initViews has bound roomHuati.
     */
    public void setTopicListener(View.OnClickListener listener) {
        if (roomHuati != null) {
            roomHuati.setOnClickListener(listener);
        }
    }

    public void addDisposable(Disposable d) {
        if (compositeDisposable == null) {
            return;
        }

        if (compositeDisposable.isDisposed()) {
            return;
        }

        compositeDisposable.add(d);
    }

    /**
     * Unfollows the room owner. The owner's userid is parsed with parseInt, so a non-numeric id
     * throws before any request is made. The subscription goes straight into compositeDisposable,
     * which therefore must already exist from onCreateView.
     */
    public final void unfollow() {
        Disposable d = ApiDataSource.INSTANCE.removeFollow(Integer.parseInt(AppState.getRoomInfo().userid))
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new BaseSubscriber<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        // Keeps the button text and the AppState flag in agreement, because the
                        // click handler picks follow or unfollow from the text alone.
                        guanzhu.setText("关注");
                        AppState.getRoomInfo().setIsfollow(0);
                        ToastHelper.showResultToast(getActivity(), true, "取消关注成功");
                    }

                    @Override
                    public void onFailure(String reason, String msg) {
                        ToastHelper.showResultToast(getActivity(), false, "取消关注失败");
                    }
                });

        compositeDisposable.add(d);
    }

    /**
     * Sets up the horizontal member strip. Tapping a member opens a user dialog that gets that
     * member together with the current user's entry, both taken from the room's member cache.
     */
    public final void initMemberList() {

        // rv_room_member
        memberAdapter = new MemberAdapter(getContext(), 3);
        memberRecycler.setAdapter(memberAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        memberRecycler.setLayoutManager(layoutManager);

        memberAdapter.setOnMemberClickListener(new MemberAdapter.OnMemberClickListener() {
            @Override
            public void onMemberClick(ChatRoomMember member) {
                String roomId = String.valueOf(AppState.getRoomInfo().getRoomid());
                String selfAccount = AppState.getAccount();
                ChatRoomMember selfInfo = ChatRoomMemberCache.getInstance()
                        .getMember(roomId, selfAccount);
                UserInfoDialog userInfoDialog = new UserInfoDialog(getActivity(), R.style.BottomDialog, member, selfInfo);
                userInfoDialog.show();
            }

        });
    }

    /**
     * Must run after the layout is inflated. The member list is set up first, and
     * bindMasterHeadClick runs last because masterHeadImage is bound in both branches.
     */
    public final void initViews(View rootView) {
        onlineCountText = findView(R.id.online_count_text);
        roomNameText =  findView(R.id.room_name);
        memberRecycler = findView(R.id.rv_room_member);
        zhankai = getViewById(R.id.zhankai);
        roomHuati = getViewById(R.id.roomHuati);
        initMemberList();
        if (isAudience) {
            masterNameText =  findView(R.id.master_name);
            masterHeadImage =  getViewById(R.id.master_head);
            clickView =getViewById(R.id.dianji);
            jiantou = getViewById(R.id.jiantou);
            huatiLin = getViewById(R.id.huatiLin);
            biaoti =  getViewById(R.id.biaoti);
            neirong =  getViewById(R.id.neirong);
            guanzhu = getViewById(R.id.guanzhu);
            // The topic panel starts hidden, and tapping the overlay view hides it again after
            // showTopic has revealed it.
            hideTopicViews();
            clickView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideTopicViews();
                }
            });
            updateFollowButton();
            guanzhu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Matches the exact strings written by updateFollowButton, follow and
                    // unfollow; any other text does nothing.
                    if (guanzhu.getText().toString().equals("关注")) {
                        follow();
                    } else if (guanzhu.getText().toString().equals("已关注")) {
                        unfollow();
                    }
                }
            });
        } else {
            masterNameText = findView(R.id.master_name);
            masterHeadImage =  getViewById(R.id.master_head);
        }

        bindMasterHeadClick();
    }

    /**
     * Room-info updates and notifications without targets are ignored. Only the first target is
     * applied. The anchor view skips its own account, while the audience view counts its own join.
     */
    public void handleNotification(ChatRoomNotificationAttachment notification) {
        if (notification.getType() == NotificationType.ChatRoomInfoUpdated) {
            return;
        }
        if (notification.getTargets() == null || notification.getTargets().isEmpty()) {
            return;
        }

        ChatRoomMember member = new ChatRoomMember();
        int index = 0;
        // Only the first target and its nick are used, even when a notification lists several
        // accounts.
        member.setAccount(notification.getTargets().get(index));
        member.setNick(notification.getTargetNicks().get(index));
        // The anchor view ignores events about its own account, while the audience view lets them
        // through.
        if (!isAudience && member.getAccount().equals(AppState.getAccount())){
            return;
        }
        switch (notification.getType()) {
            case ChatRoomMemberIn:
                // The count rises only when addMember returns true. For example, with onlineCount
                // at 5, an accepted join shows "在线:6", while a rejected one leaves the label at 5.
                if (memberAdapter.addMember(member)) {
                    onlineCountText.setText("在线:" + (++onlineCount));
                }
                break;
            case ChatRoomMemberExit:
            case ChatRoomMemberKicked:
                memberAdapter.removeMember(member);
                // Decrements whether or not removeMember found the member in the list.
                onlineCountText.setText("在线:" + (--onlineCount));
                break;
            case ChatRoomMemberMuteAdd:
                // The member passed on carries only the account, nick and mute flag, taken from
                // the notification.
                member.setMuted(true);
                memberAdapter.updateMuted(member);
                break;
            case ChatRoomMemberMuteRemove:
                member.setMuted(false);
                memberAdapter.updateMuted(member);
                break;
            case ChatRoomManagerAdd:
                // Other notification types match no case and change nothing.
                member.setMemberType(MemberType.ADMIN);
                memberAdapter.updateMember(member);
                break;
            case ChatRoomManagerRemove:
                member.setMemberType(MemberType.NORMAL);
                memberAdapter.updateMember(member);
                break;
        }
    }



    public void bindRoomInfo(final ChatRoomInfo roomInfo) {
        // Resets the count from the room info, overriding any earlier count from updateMembers or
        // notifications.
        onlineCount = roomInfo.getOnlineUserCount();
        onlineCountText.setText("在线:" + onlineCount);
        // The room-name label shows the room id.
        roomNameText.setText(roomInfo.getRoomId());
        final ChatRoomMember creator = ChatRoomMemberCache.getInstance()
                .getMember(roomInfo.getRoomId(), roomInfo.getCreator());
        // If the creator is not cached, it is fetched asynchronously; a failed or empty result
        // leaves the name and avatar unchanged.
        if (creator == null) {
            ChatRoomMemberCache.getInstance()
                    .fetchMember(roomInfo.getRoomId(), roomInfo.getCreator(), new SimpleCallback<ChatRoomMember>() {
                        @Override
                        public void onResult(boolean success, ChatRoomMember result, int code) {
                            if (!success || result == null) {
                                return;
                            }
                            // Here an empty or null nick falls back to the creator account,
                            // whereas the cached branch below falls back only on null.
                            masterNameText.setText(TextUtils.isEmpty(result.getNick()) ? roomInfo.getCreator() : result.getNick());
                            Glide.with(getActivity())
                                    .load(ImageUrlHelper.getFullUrl(result.getAvatar()))
                                    .placeholder(R.drawable.mine_bg_tx)
                                    .into(masterHeadImage);
                        }
                    });
        } else {
            masterNameText.setText(creator.getNick() == null ? roomInfo.getCreator() : creator.getNick());
            Glide.with(getActivity())
                    .load(ImageUrlHelper.getFullUrl(creator.getAvatar()))
                    .placeholder(R.drawable.mine_bg_tx)
                    .into(masterHeadImage);
        }
    }

    public void showTopic(String title, String content) {
        // Has no effect in the anchor view, which has no topic views; empty content shows a
        // default notice instead.
        if (isAudience) {
            clickView.setVisibility(View.VISIBLE);
            jiantou.setVisibility(View.VISIBLE);
            huatiLin.setVisibility(View.VISIBLE);
            biaoti.setText(title);
            neirong.setText(TextUtils.isEmpty(content) ? "主播当前暂未设置话题" : content);
        }
    }

    /**
     * Mirror of unfollow: it parses the owner's userid the same way and sets isfollow to 1 and the
     * text to "已关注" on success.
     */
    public final void follow() {
        Disposable d = ApiDataSource.INSTANCE.sendFollow(Integer.parseInt(AppState.getRoomInfo().userid))
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new BaseSubscriber<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        guanzhu.setText("已关注");
                        AppState.getRoomInfo().setIsfollow(1);
                        ToastHelper.showResultToast(getActivity(), true, "关注成功");
                    }

                    @Override
                    public void onFailure(String reason, String msg) {
                        ToastHelper.showResultToast(getActivity(), false, "关注失败");
                    }
                });
        compositeDisposable.add(d);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Needs the bundle set by newInstance; without arguments this read throws.
        isAudience = getArguments().getBoolean(AUDIENCE_KEY, true);
        compositeDisposable = new CompositeDisposable();
        // Inflated against the container without attaching, so the fragment manager adds the view
        // itself.
        return inflater.inflate(isAudience ? R.layout.layout_live_audience_room_info
                        : R.layout.layout_live_captrue_room_info,
                container, false);
    }

    @Override
    public void onDestroy() {
        // Cancels pending follow requests, so their callbacks don't touch guanzhu after
        // destruction.
        if (compositeDisposable != null && !compositeDisposable.isDisposed()) {
            compositeDisposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        // Binds views only after the layout from onCreateView exists.
        initViews(rootView);
    }


    /**
     * Replaces the whole member list and sets the count to its size. For example, 12 members show
     * "在线:12", overriding the count from bindRoomInfo.
     */
    public void updateMembers(List<ChatRoomMember> members) {
        memberAdapter.setMembers(members);
        onlineCount = members.size();
        onlineCountText.setText("在线:" + onlineCount);
    }

    /**
     * 设置展开按钮监听
     */
    public void setExpandListener(View.OnClickListener listener) {
        if (zhankai != null) {
            zhankai.setOnClickListener(listener);
        }
    }

    public ChatRoomMember getMember(String account) {
        return memberAdapter.findMemberByAccount(account);
    }

    public List<ChatRoomMember> getMembers() {
        return memberAdapter.getMembers();
    }

    /**
     * Returns only the number, without the "在线:" prefix shown on screen.
     */
    public String getOnlineCountText() {
        return String.valueOf(onlineCount);
    }

    /**
     * Passes the member only to updateMuted, so only its mute state is applied.
     */
    public void updateMember(ChatRoomMember member) {
        memberAdapter.updateMuted(member);
    }

    /**
     * The dialog uses the owner and room id from AppState, not the creator from ChatRoomInfo, and
     * it reads both members from the cache at the moment of the tap.
     */
    public final void bindMasterHeadClick() {
        masterHeadImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String roomId = String.valueOf(AppState.getRoomInfo().getRoomid());
                String master = AppState.getRoomInfo().getOwner();
                String selfAccount = AppState.getAccount();
                ChatRoomMember masterInfo = ChatRoomMemberCache.getInstance()
                        .getMember(roomId, master);
                ChatRoomMember selfInfo = ChatRoomMemberCache.getInstance()
                        .getMember(roomId, selfAccount);
                UserInfoDialog userInfoDialog = new UserInfoDialog(getActivity(), R.style.BottomDialog, masterInfo, selfInfo);
                userInfoDialog.show();
            }
        });
    }
}
