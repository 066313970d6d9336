/*
 * Runs one live-stream room screen in one of two modes, audience viewer or publisher, chosen by
 * the is_audience intent extra. Around that screen it wires a chat room, member moderation, gift
 * sending and an Alipay payment step. onCreate builds a NimController with this activity as its
 * ChatRoomView, and initViews adds the player or capture fragment before building the bottom
 * control panel that binds to it. The chat part starts only once showWarning finds the chat
 * message fragment; initChatRoom then routes incoming likes, presents and member notifications to
 * the panels and dialogs. A gift picked in the gift dialog arrives over BusUtils, becomes an order
 * through nimController, is paid through Alipay on a worker thread, and is sent as a present
 * message when payHandler sees success. Mute, kick and admin actions all share confirmDialog and
 * selectedMember, so the dialog that last set selectedMember decides whom the confirm button acts
 * on.
 */
package com.fm.hy960.wky.ui;

import app.media4.ImageUrlHelper;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.chat.dialog.AudienceListDialog;
import app.chat.dialog.ConfirmDialog;
import app.chat.dialog.GiftDialog;
import app.chat.dialog.ShareDialog2;

import com.alipay.sdk.app.AuthTask;
import com.blankj.utilcode.util.BusUtils;
import com.example.myzhibo.bean.PublishParam;
import com.example.myzhibo.message.GiftAttachment;
import com.example.myzhibo.message.LikeAttachment;
import com.example.myzhibo.message.NTESPresentAttachment;
import com.example.myzhibo.nim.ChatRoomMemberCache;
import com.example.myzhibo.nim.ResultCallback;
import com.example.myzhibo.tools.InputConfig;
import com.fm.hy960.R;
import com.fm.hy960.bean.GiftBean;
import com.fm.hy960.bean.GiftCacheBean;
import com.fm.hy960.bean.OrderBean;
import com.fm.hy960.data.GlobalDataRepository;
import com.fm.hy960.wky.AppState;
import com.fm.hy960.wky.BaseActivity;
import com.fm.hy960.wky.ChatRoomContract;
import com.fm.hy960.wky.NimController;
import com.fm.hy960.wky.chatroom.ChatRoomMsgListPanel;
import com.fm.hy960.wky.chatroom.ChatRoomManager;
import com.fm.hy960.wky.dialog.AudiceGiftListDialog;
import com.fm.hy960.wky.fragment.AudienceFragment;
import com.fm.hy960.wky.fragment.CaptureFragment;
import com.fm.hy960.wky.fragment.ChatRoomMessageFragment;
import com.fm.hy960.wky.fragment.GiftListFragment;
import com.fm.hy960.wky.fragment.LiveRoomInfoFragment;
import com.fm.hy960.wky.fragment.LiveControlView;
import com.netease.nim.uikit.cache.SimpleCallback;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.constant.MemberType;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomNotificationAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import app.media2.PayResult;
import app.media2.ScreenBrightness;

import app.music.MusicController;

import giftcache.GiftCacheManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.media4.ToastHelper;

public class LiveRoomActivity extends BaseActivity implements ChatRoomContract.ChatRoomView {

    /**
     * BusUtils tag that, when posted, makes refreshFollow redraw the follow button in the room
     * info panel.
     */
    public static final String FOLLOW_KEY = "isGuanzhu";


    /**
     * Lets the layout draw under the status and navigation bars. On Lollipop and later it clears
     * the translucent flags and paints both bars transparent. Older systems only support the
     * translucent status bar flag, so the else branch sets that instead.
     */
    public void setTransparentStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        } else {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Runs on the main thread because it touches views. It does nothing when no room info fragment
     * was added yet.
     */
    @BusUtils.Bus(tag = FOLLOW_KEY, threadMode = BusUtils.ThreadMode.MAIN)
    public void refreshFollow(){
        if (roomInfoFragment != null) {
            roomInfoFragment.updateFollowButton();
        }
    }

        /**
         * 设置成员列表相关监听器
         */
        public void setupMemberCallbacks() {
            // memberPanel is created in initChatRoom just before this method is called, so the
            // listeners below assume that panel exists.
            if (roomInfoFragment == null) {
                return;
            }
            // 设置展开成员列表按钮监听
            roomInfoFragment.setExpandListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 更新成员面板数据并显示
                    memberPanel.setMembers(roomInfoFragment.getMembers());
                    memberPanel.show();
                }
            });

            memberPanel.setOperationListener(new AudienceListDialog.MemberOperationListener() {
                @Override
                public void onOperate(ChatRoomMember member, int position) {
                    // A tap on a member row asks whether to mute or unmute that member, and a long
                    // press asks whether to grant or remove admin.
                    confirmMuteMember(member, position);
                }
            });

            memberPanel.setLongClickListener(new AudienceListDialog.MemberLongClickListener() {
                @Override
                public void onLongClick(ChatRoomMember member, int position) {
                    confirmSetAdmin(member, position);
                }
            });
        }





    /**
     * 聊天室初始化
     */
    public final void initChatRoom() {
        // Must run before setPanelListener so the message list is bound to this room before
        // incoming messages are dispatched.
        chatMessageFragment.init(roomId); // 初始化消息列表
        chatMessageFragment.setPanelListener(new ChatRoomMsgListPanel.MessageListener() {
            @Override
            public void onIncomingMessage(ChatRoomMessage message) {
                // Dispatch goes by attachment type: likes play the animation, presents go to the
                // gift cache, and room notifications update the member views.
                if (message.getAttachment() instanceof LikeAttachment) {
                    controlPanel.showLikeAnimation();
                } else if (message.getAttachment() instanceof NTESPresentAttachment) {
                    // Copies count, name, image, price and sender out of the present attachment
                    // into a cache entry.
                    GiftCacheBean giftCacheBean = new GiftCacheBean();
                    giftCacheBean.setCount(((NTESPresentAttachment) message.getAttachment()).getCount());
                    giftCacheBean.setGiftname(((NTESPresentAttachment) message.getAttachment()).getName());
                    giftCacheBean.setGiftImage(((NTESPresentAttachment) message.getAttachment()).getImage());
                    giftCacheBean.setPrice(((NTESPresentAttachment) message.getAttachment()).getPrice());
                    giftCacheBean.setUseraccount(message.getFromAccount());
                    // The cache is kept per room id; the gift dialog then gets the whole
                    // accumulated list for this room, not just the new gift.
                    GiftCacheManager.getInstance().addGift(roomId, giftCacheBean);
                    List<GiftCacheBean> cacheBean = new ArrayList<>();
                    cacheBean = GiftCacheManager.getInstance().getGifts(roomId);
                    operateDialog.setGifts(cacheBean);
                } else if (message.getAttachment() instanceof ChatRoomNotificationAttachment) {
                    // 更新成员列表
                    roomInfoFragment.handleNotification((ChatRoomNotificationAttachment) message.getAttachment());
                    // 更新成员面板
                    memberPanel.handleNotification((ChatRoomNotificationAttachment) message.getAttachment());
                    // The same notification updates the info fragment, the member panel and the
                    // audience playback handling, in that order.
                    handleRoomNotification((ChatRoomNotificationAttachment) message.getAttachment());
                }
            }

            @Override
            public void onMessageClick(IMMessage message) {
                // Only a tap on a text message opens the moderation panel for its sender.
                // findMember may return null, and showMemberOperate ignores null.
                if (message.getMsgType() == MsgTypeEnum.text) {
                    showMemberOperate(findMember(message.getFromAccount()));
                }
            }
        });

        // Built from the info fragment's member list at this moment. Later changes reach it
        // through showMembers and handleNotification.
        memberPanel = new AudienceListDialog(this, R.style.BottomDialog, roomInfoFragment.getMembers(), isAudience);
        setupTopicClick();
        setupMemberCallbacks();
        // The finish button asks for confirmation first, then goes through onBackPressed, so it
        // shares the same exit path as the back key.
        controlPanel.setFinish(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfirmDialog confirmDialog = new ConfirmDialog(LiveRoomActivity.this, R.style.BottomDialog, "确定退出直播？");
                confirmDialog.show();
                confirmDialog.setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDialog.dismiss();
                        LiveRoomActivity.this.onBackPressed();
                    }
                });

            }
        });
    }

    /**
     * 支付宝支付实现
     */
    public void payWithAlipay(final String authInfo) {
        // AuthTask.authV2 blocks until the Alipay flow returns, so it runs on a new thread. The
        // result map is posted back to payHandler so that UI work happens on the handler's thread.
        Runnable authRunnable = new Runnable() {
            @Override
            public void run() {
                AuthTask alipay = new AuthTask(LiveRoomActivity.this);
                Map<String, String> result = alipay.authV2(authInfo, true);
                Message msg = new Message();
                // The value 2 must equal SDK_AUTH_FLAG, or payHandler falls into its default
                // branch and drops the result.
                msg.what = 2;
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };
        Thread authThread = new Thread(authRunnable);
        authThread.start();
    }

    /**
     * BusUtils tag carrying the GiftBean chosen in the gift list dialog.
     */
    public static final String GIFT_SET_KEY = "giftSet";

    @BusUtils.Bus(tag = GIFT_SET_KEY, threadMode = BusUtils.ThreadMode.MAIN)
    public void sendGift(GiftBean giftBean) {
        // Every open screen with a gift dialog hears the tag; only the one showing its dialog sends.
        if (!giftListDialog.isAdded()) return;
        // selectedGift must still hold this gift when payment finishes, because payHandler sends
        // whatever selectedGift holds then. A second selection before payment returns replaces it.
        selectedGift = giftBean;
        nimController.requestGiftOrder(selectedGift);
        giftListDialog.dismiss();
    }

    /**
     * 发送自定义礼物消息
     */
    public void sendGiftMessage(GiftAttachment attachment) {
        // The target room is taken from AppState's room info, not from the roomId field.
        final ChatRoomMessage message = ChatRoomMessageBuilder.createChatRoomCustomMessage(String.valueOf(AppState.getRoomInfo().getRoomid()), attachment);
        attachMemberType(message);
        NIMClient.getService(ChatRoomService.class).sendMessage(message, false).setCallback(new RequestCallback<Void>() {
            @Override
            public void onFailed(int code) {
                // Error 13004 shows a message that this user is muted, and 13006 shows that the
                // whole room is muted. Any other code is shown with its number.
                if (code == 13004) {
                    Toast.makeText(AppState.getAppContext(), "用户被禁言,无法发送礼物", Toast.LENGTH_SHORT).show();
                } else if (code == 13006) {
                    Toast.makeText(AppState.getAppContext(), "全体禁言,无法发送礼物", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(AppState.getAppContext(), "消息发送失败：code:" + code, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onSuccess(Void aVoid) {
            }

            @Override
            public void onException(Throwable throwable) {
                Toast.makeText(AppState.getAppContext(), "消息发送失败！", Toast.LENGTH_SHORT).show();
            }
        });
        // The message goes to the control panel right away, without waiting for the send callback,
        // so it appears there even if sending fails.
        sendToPanel(message);
    }

    /**
     * 发送礼物
     *
     * @param gift GiftBean
     */
    public void sendPresent(final GiftBean gift) {
        // Every present is sent with a count of 1. The image path is expanded to a full URL, and
        // the price string is parsed as a double, which throws on text that is not a number.
        NTESPresentAttachment attachment = new NTESPresentAttachment(
                gift.getName(), 1,
                ImageUrlHelper.getFullUrl(gift.getImage().getImage()),
                Double.valueOf(gift.getPrice()));
        final ChatRoomMessage message = ChatRoomMessageBuilder.createChatRoomCustomMessage(String.valueOf(AppState.getRoomInfo().getRoomid()), attachment);

        // Attaches the sender's member type before sending, so receivers can read the sender's
        // role from the "type" extension.
        attachMemberType(message);
        NIMClient.getService(ChatRoomService.class).sendMessage(message, false).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                // The local list and the gift cache are updated only after the server accepts the
                // message, so a failed send leaves no trace except the toast.
                addLocalMessage(message);
                GiftCacheBean bean = new GiftCacheBean();
                bean.setCount(1);
                bean.setGiftImage(gift.getImage().getImage());
                bean.setGiftname(gift.getName());
                bean.setUseraccount(message.getFromAccount());
                GiftCacheManager.getInstance().addGift(roomId, bean);
            }

            @Override
            public void onFailed(int code) {
                if (code == 13004) {
                    Toast.makeText(AppState.getAppContext(), "用户被禁言,无法发送礼物", Toast.LENGTH_SHORT).show();
                } else if (code == 13006) {
                    Toast.makeText(AppState.getAppContext(), "全体禁言,无法发送礼物", Toast.LENGTH_SHORT).show();

                } else {
                    Toast.makeText(AppState.getAppContext(), "消息发送失败：code:" + code, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onException(Throwable throwable) {
                Toast.makeText(AppState.getAppContext(), "消息发送失败！", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 将当前用户的成员类型写入消息扩展字段 "type"
     */
    public final void attachMemberType(ChatRoomMessage message) {
        // The message is left unchanged unless the member cache already holds the current account
        // for this room and that member has a type.
        Map<String, Object> ext = new HashMap<>();
        ChatRoomMember member = ChatRoomMemberCache.getInstance().getMember(String.valueOf(AppState.getRoomInfo().getRoomid()), AppState.getAccount());
        if (member != null) {
            MemberType memberType = member.getMemberType();
            if (memberType != null) {
                ext.put("type", memberType.getValue());
                message.setRemoteExtension(ext);
            }
        }
    }


    /**
     * Shows a message in this client's own chat list. It does nothing until showWarning has found
     * the chat fragment.
     */
    public void addLocalMessage(IMMessage message) {
        if (chatMessageFragment != null) {
            chatMessageFragment.showMessage(message);
        }
    }

    // 礼物状态
    public GiftBean selectedGift;

    // ==================== UI组件 ====================
    public ViewGroup rootLayout;
    public FrameLayout chatRoomLayout;
    public FrameLayout roomInfoLayout;
    // 成员操作相关视图
    public RelativeLayout memberOperateLayout;
    public ImageView avatarView;
    public TextView nickNameView;
    public Button kickButton;
    public Button muteButton;

    // 结束页相关视图
    public LinearLayout finishLayout;
    public TextView operateNameView;
    public TextView finishTipView;
    public Button finishBackButton;

    // ==================== 业务组件 ====================
    public LiveControlView controlPanel;
    public ChatRoomMessageFragment chatMessageFragment;
    public AudienceFragment audienceFragment;
    public CaptureFragment captureFragment;
    public LiveRoomInfoFragment roomInfoFragment;
    public AudienceListDialog memberPanel;
    public AudiceGiftListDialog giftListDialog;
    public GiftListFragment giftListFragment;
    public ShareDialog2 giftDialog;
    public GiftDialog operateDialog;

    
    public ConfirmDialog confirmDialog;

    // ==================== 参数状态 ====================
    public String roomId;
    /**
     * Defaults to true so that a missing extra opens the audience view, matching the default in
     * handleIntent.
     */
    public boolean isAudience = true;
    /**
     * Screen brightness read at startup. Nothing else in this class uses it.
     */
    public float originalBrightness;
    /**
     * Shared target of every moderation action: the operate panel, mute, kick and admin all read
     * it when the user confirms.
     */
    public ChatRoomMember selectedMember;  // 当前选中的成员
    /**
     * Set by showRoomViews and hideRoomViews to record whether the room overlay is shown.
     */
    public boolean roomVisible;
    public NimController nimController;
    public static final String AUDIENCE_KEY = "is_audience";
    /**
     * Starts the screen as a viewer. Only AUDIENCE_KEY and ROOM_ID are read in this class; the
     * other extras stay on the intent that onCreate passes to nimController.init.
     */
    public static void startAudience(Context context, String roomId, String extUrl, boolean isSoftDecode) {
        Intent intent = new Intent();
        intent.setClass(context, LiveRoomActivity.class);
        intent.putExtra(AUDIENCE_KEY, true);
        intent.putExtra("ROOM_ID", roomId);
        intent.putExtra("is_live", true);
        intent.putExtra("is_soft_decode", isSoftDecode);
        intent.putExtra("extra_url", extUrl);
        context.startActivity(intent);
    }

    /**
     * Starts the screen as the publisher, with PublishParam under "extra_params" for whatever
     * reads it from the intent.
     */
    public static void startPublisher(Context context, String roomId, PublishParam param) {
        Intent intent = new Intent(context, LiveRoomActivity.class);

        intent.putExtra(AUDIENCE_KEY, false);

        intent.putExtra("ROOM_ID", roomId);
        intent.putExtra("extra_params", param);
        context.startActivity(intent);
    }

    @Override
    public void handleIntent(Intent parseIntent) {
        // A missing AUDIENCE_KEY counts as audience.
        isAudience = parseIntent.getBooleanExtra(AUDIENCE_KEY, true);
        roomId = parseIntent.getStringExtra("ROOM_ID");
    }

    @Override
    public void initViews() {
        // Keeps the screen on while the room is open.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        originalBrightness = ScreenBrightness.getBrightness();
        // Must come before initControlPanel, which binds the panel to audienceFragment or
        // captureFragment. Those fields are only assigned here.
        addFragments(isAudience);
        // rootLayout must be found before initControlPanel adds the control panel to it.
        rootLayout = (ViewGroup) findView(R.id.layout_live_root);
        chatRoomLayout = (FrameLayout) findView(R.id.layout_chat_room);
        roomInfoLayout = (FrameLayout) findView(R.id.layout_room_info);
        initControlPanel();
        initMemberOperateViews();
        initFinishViews();
        // Viewers see the overlay at once. The publisher only sees it after showRoomViews is
        // called elsewhere, which also starts the live stream.
        if (isAudience) {
            showRoomViews();
        }
    }

    public final void initControlPanel() {
        // Reads ROOM_ID again from the intent rather than using the roomId field, so both must
        // come from the same intent.
        String roomId = getIntent().getStringExtra("ROOM_ID");
        controlPanel = new LiveControlView(this, isAudience, roomId);
        // Pins the panel to the bottom edge of the root, at full width.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rootLayout.addView(controlPanel, params);
        if (isAudience) {
            audienceFragment.bindInputPanel(controlPanel);
        } else {
            captureFragment.bindControlPanel(controlPanel);
        }
        // The panel stays hidden until showRoomViews or dismissLoading makes it visible.
        controlPanel.setVisibility(View.INVISIBLE);
        operateDialog = new GiftDialog(LiveRoomActivity.this, R.style.BottomDialog);

        controlPanel.setMuteListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // toggleMute's returned state picks the icon shown in updateMuteIcon.
                updateMuteIcon(captureFragment.toggleMute());
            }
        });
        giftListDialog = new AudiceGiftListDialog(2);
        giftListFragment = new GiftListFragment();
        giftDialog = new ShareDialog2(LiveRoomActivity.this, R.style.BottomDialog, LiveRoomActivity.this);
        controlPanel.setGiftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The publisher gets the dialog listing gifts received in this room. Viewers get
                // the gift picker, whose choice comes back through sendGift.
                if (!isAudience) {
                    operateDialog.showWithRefresh();
                } else {
                    giftListDialog.showDialog(getSupportFragmentManager());
                }
            }
        });
        controlPanel.setShareListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                giftDialog.show();
            }
        });


    }


    public final void initMemberOperateViews() {
        memberOperateLayout = (RelativeLayout) findView(R.id.rl_member_operate);
        avatarView = (ImageView) findView(R.id.iv_avatar);
        nickNameView = (TextView) findView(R.id.tv_nick_name);
        kickButton = (Button) findView(R.id.btn_kick);
        muteButton = (Button) findView(R.id.btn_mute);

        // 初始隐藏操作面板
        memberOperateLayout.setVisibility(View.GONE);

        // 操作面板背景点击关闭
        memberOperateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                memberOperateLayout.setVisibility(View.GONE);
                controlPanel.setVisibility(View.VISIBLE);
            }
        });

        // 踢出按钮点击监听
        kickButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(LiveRoomActivity.this);
                builder.setTitle(null).setMessage("确认将此人踢出房间?");
                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // After the kick call, dismissLoading closes the operate panel and
                        // restores the control panel, without waiting for the kick result.
                        nimController.kickMember(selectedMember);
                        dismissLoading();
                    }
                });
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.show();

            }
        });

        // 禁言按钮点击监听
        muteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The prompt asks to unmute a member who is muted and to mute one who is not.
                // nimController.toggleMute then flips that state.
                confirmDialog.setTitleText("确认将此人在该直播间" + (selectedMember.isMuted() ? "解禁?" : " 禁言?"));
                confirmDialog.show();
                // The confirm listener is replaced on every open, so each click acts on the member
                // selected at that moment.
                confirmDialog.setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        nimController.toggleMute(selectedMember);
                        confirmDialog.dismiss();
                    }
                });

            }
        });
    }


    public final void initFinishViews() {
        finishLayout = (LinearLayout) findView(R.id.ll_live_finish);
        // The end screen's name view is filled from the room creator in showRoomInfo.
        operateNameView = (TextView) findView(R.id.tv_operate_name);
        finishTipView = (TextView) findView(R.id.tv_finish_tip);
        finishBackButton = (Button) findView(R.id.btn_finish_back);

        // 返回按钮点击监听
        finishBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LiveRoomActivity.this.finish();
            }
        });

        // 阻止结束页点击穿透
        finishLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 空实现，阻止事件传递
            }
        });
    }

    /**
     * replace makes the fragment in each container the only one there. The main area gets the
     * player for viewers or the capture view for the publisher, and the info panel is built for
     * the same mode.
     */
    public final void addFragments(boolean isAudience) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        if (isAudience) {
            audienceFragment = new AudienceFragment();
            transaction.replace(R.id.layout_main_content, audienceFragment);
        } else {
            captureFragment = new CaptureFragment();
            transaction.replace(R.id.layout_main_content, captureFragment);
        }
        roomInfoFragment = LiveRoomInfoFragment.newInstance(isAudience);
        transaction.replace(R.id.layout_room_info, roomInfoFragment);
        // commit is asynchronous, so the fragments exist as fields at once but their views are
        // created later.
        transaction.commit();
    }

    /**
     * The publisher leaves the chat room and stops the live stream before closing. A viewer only
     * closes the screen.
     */
    public void exitRoom() {
        if (!isAudience) {
            NIMClient.getService(ChatRoomService.class).exitChatRoom(roomId);
            controlPanel.stopLive();
            finish();
        } else {
            finish();
        }
    }

    /**
     * 显示成员操作面板
     */
    public void showMemberOperate(ChatRoomMember member) {
        // Null comes from findMember when the sender is not in the info fragment's list. Viewers
        // never get the moderation panel.
        if (member == null) {
            return;
        }
        if (isAudience) {
            return;
        }
        selectedMember = member;
        controlPanel.setVisibility(View.GONE);
        memberOperateLayout.setVisibility(View.VISIBLE);
        nickNameView.setText(member.getNick());
        // The button label follows the member's current mute state, so the same button mutes or
        // unmutes.
        if (member.isMuted()) {
            muteButton.setText("解禁");
        } else {
            muteButton.setText("禁言");
        }
        if (isAudience) {
            muteButton.setEnabled(false);
            kickButton.setEnabled(false);
        }
    }


    /**
     * The position argument is not used; only the member is kept, in selectedMember.
     */
    public void confirmMuteMember(ChatRoomMember member, int position) {
        selectedMember = member;
        confirmDialog.setTitleText("确认将此人在该直播间" + (selectedMember.isMuted() ? "解禁?" : " 禁言?"));
        confirmDialog.show();
        confirmDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nimController.toggleMute(selectedMember);
                confirmDialog.dismiss();
            }
        });
    }

    public void handleRoomNotification(ChatRoomNotificationAttachment notification) {
        // Room info updates are ignored here. Other notifications need at least one target, and
        // only the first target and its nick are used.
        if (notification.getType() == NotificationType.ChatRoomInfoUpdated) {
            return;
        } else {
            if (notification.getTargets() == null || notification.getTargets().isEmpty()) {
                return;
            }
            ChatRoomMember member = new ChatRoomMember();
            member.setAccount(notification.getTargets().get(0));
            member.setNick(notification.getTargetNicks().get(0));

            if (isAudience) {
                // Viewers react only to events about the room owner, compared by account against
                // AppState's owner. For example, an exit notification whose first target is the
                // owner stops the player and shows that the host has left, while an owner join
                // stops playback.
                if (member.getAccount().equals(AppState.getRoomInfo().owner)) {
                    if (notification.getType() == NotificationType.ChatRoomMemberIn) {
                        if (audienceFragment != null) {
                            audienceFragment.stopPlayback();
                        }
                    } else if (notification.getType() == NotificationType.ChatRoomMemberExit) {
                        if (audienceFragment != null) {
                            audienceFragment.stopPlayerAndHideLoading();
                        }
                        ToastHelper.showResultToast(LiveRoomActivity.this, Boolean.TRUE, "主播已退出直播间");
                    }
                }
            }
        }
    }

    /**
     * isMuted is unboxed, so it must not be null. true shows the muted icon and false the unmuted
     * one.
     */
    public void updateMuteIcon(Boolean isMuted) {
        if (isMuted) {
            controlPanel.setBtn_jinyanimg(R.mipmap.zb_icon_jy);
        } else {
            controlPanel.setBtn_jinyanimg(R.drawable.zb_icon_jyz);
        }
    }

    /**
     * For the publisher this also starts the live stream, so calling it is what begins
     * broadcasting.
     */
    public void showRoomViews() {
        if (!isAudience) {
            controlPanel.startLive();
        }
        roomVisible = true;
        chatRoomLayout.setVisibility(View.VISIBLE);
        controlPanel.setVisibility(View.VISIBLE);
        roomInfoLayout.setVisibility(View.VISIBLE);
    }

    public void hideRoomViews() {
        // Stops the live stream whatever the mode, then hides the overlay and clears roomVisible.
        controlPanel.stopLive();
        roomVisible = false;
        chatRoomLayout.setVisibility(View.GONE);
        controlPanel.setVisibility(View.GONE);
        roomInfoLayout.setVisibility(View.GONE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_live_room;
    }


    public static final int SDK_AUTH_FLAG = 2;
    /**
     * Created when the activity is constructed, so it handles messages on the main looper. That is
     * why payWithAlipay can post here from its worker thread.
     */
    @SuppressLint("HandlerLeak")
    public Handler payHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {


                case SDK_AUTH_FLAG: {

                    @SuppressWarnings("unchecked")

                    PayResult payResult = new PayResult((Map<String, String>) msg.obj, true);

                    String resultStatus = payResult.getResultStatus();

                    // Only result status "9000" counts as success and sends the present for
                    // selectedGift. Every other status, including an empty one, shows a failure
                    // toast and sends nothing.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastHelper.showResultToast(LiveRoomActivity.this, Boolean.TRUE, "支付成功");
                        sendPresent(selectedGift);
                    } else {

                        ToastHelper.showResultToast(LiveRoomActivity.this, Boolean.FALSE, "支付失败");


                    }
                    break;
                }

                default:
                    break;

            }

        }

    };

    @Override
    public void onBackPressed() {
        // Back never uses the default behaviour. It always goes through exitRoom, so the publisher
        // leaves the chat room and stops the stream first.
        exitRoom();
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this screen for the follow and gift bus tags. onDestroy unregisters it first.
        BusUtils.register(this);
        setTransparentStatusBar();

        // Pauses any playing music so it does not mix with the room audio. Music that is already
        // stopped is left alone.
        if (MusicController.isPlaying()) {


            MusicController.togglePlay();
        }
        nimController = new NimController(this, this);
        // isAudience is read here, so it must already hold the intent's value when this line runs.
        nimController.init(getIntent(), isAudience, GlobalDataRepository.INSTANCE.isUserLogin());
        // One confirm dialog is reused by the mute, unmute and admin actions. Each use only
        // changes its title and listener.
        confirmDialog = new ConfirmDialog(LiveRoomActivity.this, R.style.BottomDialog, "");
        // Initialised with the application context, so it does not hold on to this activity.
        ChatRoomManager.getInstance(getApplicationContext()).init();
    }

    @Override
    public void onDestroy() {
        BusUtils.unregister(this);
        // Unregisters the controller's listeners before releasing it. The capture fragment exists
        // only in publisher mode, hence the null check.
        nimController.unregister();
        nimController.release();
        if (captureFragment != null) {
            captureFragment.releaseCapture();
        }
        DialogMaker.dismissProgressDialog();
        // Clears the gift cache for all rooms, since clear takes no room id.
        GiftCacheManager.getInstance().clear();
        super.onDestroy();
    }

    @Override
    public void showRoomInfo(ChatRoomInfo chatRoomInfo) {
        roomInfoFragment.bindRoomInfo(chatRoomInfo);
        // The creator shown here is what the end screen displays.
        operateNameView.setText(chatRoomInfo.getCreator());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 20 with RESULT_OK saves the returned text, which showInputScreen passes
        // back as the starting text next time.
        if (resultCode == RESULT_OK && requestCode == 20) {
            inputText = data.getStringExtra("EXTRA_TEXT");
        }
    }

    public final ChatRoomMember findMember(String account) {
        // Looks only in the info fragment's member list, so a member not loaded there comes back
        // as whatever getMember returns for a miss.
        return roomInfoFragment.getMember(account);
    }

    @Override
    public void showMembers(List<ChatRoomMember> members) {
        // A null list is ignored. memberPanel must exist by now, since it is only created in
        // initChatRoom.
        if (members == null) {
            return;
        }
        // 更新房间侧边信息展示
        roomInfoFragment.updateMembers(members);
        // 更新成员面板展示
        memberPanel.updateMembers(members);
    }

    public void confirmSetAdmin(ChatRoomMember member, int position) {
        selectedMember = member;
        // The prompt offers to remove admin from an admin and to grant it to anyone else.
        // nimController.toggleAdmin flips the role.
        confirmDialog.setTitleText("确认将此人在该直播间" + (selectedMember.getMemberType() == MemberType.ADMIN ? "取消管理?" : " 设为管理?"));
        confirmDialog.show();
        confirmDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nimController.toggleAdmin(selectedMember);
                confirmDialog.dismiss();
            }
        });
    }

    @Override
    public void showTip(String errMsg) {
        // Closes any progress dialog and, for a viewer, stops the player and its loading view.
        // errMsg is not shown.
        DialogMaker.dismissProgressDialog();
        if (isAudience) {
            if (audienceFragment != null) {
                audienceFragment.stopPlayerAndHideLoading();
            }
        }
    }

    @Override
    public void showError(String errMsg) {
        // Always shows the same success toast and ignores errMsg.
        ToastHelper.showResultToast(LiveRoomActivity.this, Boolean.TRUE, "话题设置成功");

    }

    @Override
    public void showExitReason(String errMsg) {
        // Shows the given reason as a toast without closing the screen.
        ToastHelper.showResultToast(LiveRoomActivity.this, Boolean.TRUE, errMsg);
    }

    @Override
    public void dismissLoading() {
        memberOperateLayout.setVisibility(View.GONE);
        controlPanel.setVisibility(View.VISIBLE);
    }

    @Override
    public void showWarning(final String roomId) {
        // The chat fragment is declared in the layout, so it may not exist yet. The else branch
        // calls this method again every 50 ms until it does.
        chatMessageFragment = (ChatRoomMessageFragment) getSupportFragmentManager().findFragmentById(R.id.chat_room_fragment);
        if (chatMessageFragment != null) {
            // initChatRoom runs once the fragment is found. The owner lookup then stops playback
            // if the owner is known to be offline.
            initChatRoom(); // 初始化聊天室
            ChatRoomMemberCache.getInstance().fetchMember(roomId, AppState.getRoomInfo().owner, new SimpleCallback<ChatRoomMember>() {
                @Override
                public void onResult(boolean success, ChatRoomMember result, int code) {
                    // 主播不在线时停止播放
                    if (success && result != null && !result.isOnline() && audienceFragment != null) {
                        audienceFragment.stopPlayerAndHideLoading();
                    }
                }
            });
        } else {
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showWarning(roomId);
                }
            }, 50);
        }

    }

    public final void showInputScreen() {
        // Opens the input screen with the last draft, announcement, config and topic. Sent text
        // goes to the chat fragment, and a new topic goes to nimController.
        InputActivity.start(this, inputText, announcement,  inputConfig, topic, new InputActivity.OnInputListener() {
            @Override
            public void onSendText(String content) {
                chatMessageFragment.sendTextMessage(content);
            }

            @Override
            public void onSetTopic(String msg) {
                nimController.updateTopic(msg);
            }
        });
    }

    /**
     * Draft text restored from onActivityResult and announcement filled by the topic lookup in
     * setupTopicClick.
     */
    public String inputText = "";
    public String announcement = "";

    public InputConfig inputConfig = new InputConfig(false, false, false);
    public String topic="";

    public void sendToPanel(ChatRoomMessage message) {
        controlPanel.addMessage(message);
    }

    @Override
    public void showOrder(OrderBean orderString) {
        // The order's info string is the authInfo passed to Alipay, which leads to payHandler.
        payWithAlipay(orderString.getOrderInfo());
    }

    public List<GiftCacheBean> giftCaches = new ArrayList<>();

    public void openInputDialog() {
        showInputScreen();
    }

    /**
     * Each topic tap fetches fresh room info first. The publisher then opens the input screen to
     * edit it. A viewer sees the room name, or a fallback text when the name is null, together
     * with the announcement.
     */
    public void setupTopicClick(){
        if (roomInfoFragment != null) {
            roomInfoFragment.setTopicListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    nimController.fetchRoomInfo(new ResultCallback<ChatRoomInfo>() {
                        @Override
                        public void onSuccess(ChatRoomInfo result) {
                            topic="huati";
                            // A null announcement becomes empty, so the input screen and showTopic
                            // always get a non-null string.
                            if (result.getAnnouncement() == null) {
                                announcement = "";
                            } else {
                                announcement = result.getAnnouncement();
                            }
                            if (!isAudience) {
                                openInputDialog();
                            }else {
                                if (AppState.getRoomInfo().getName()==null){
                                    roomInfoFragment.showTopic("暂未设置话题",announcement);
                                }else {
                                    roomInfoFragment.showTopic(AppState.getRoomInfo().getName(),announcement  );
                                }
                            }

                        }

                        @Override
                        public void onFailed(int errorCode) {
                            // Failure and exception both show the same toast and leave topic and
                            // announcement unchanged.
                            ToastHelper.showResultToast(LiveRoomActivity.this, Boolean.FALSE, "啊！真是抱歉获取话题失败了");
                        }

                        @Override
                        public void onException(Throwable exception) {
                            ToastHelper.showResultToast(LiveRoomActivity.this, Boolean.FALSE, "啊！真是抱歉获取话题失败了");
                        }
                    });

                }
            });
        }
    }

}
