/*
 * Shows the chat room's member list in a bottom-anchored dialog and keeps it in step with room
 * notifications. onCreate inflates the layout, then initViews looks up the viewer's own member
 * record and calls initAdapter, which wires the adapter's mute, status and avatar clicks to
 * permission checks. Callers register MemberOperationListener and MemberLongClickListener to act
 * on members that pass those checks. handleNotification turns each room notification into an add,
 * remove or flag update on the adapter. Notifications and updateMembers calls that come before
 * onCreate are dropped, because the adapter does not exist yet.
 */
package app.chat.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ConvertUtils;
import com.example.myzhibo.nim.ChatRoomMemberCache;
import com.fm.hy960.R;
import com.fm.hy960.wky.AppState;
import com.fm.hy960.wky.adapter.LiebiaoAdapter;
import com.netease.nimlib.sdk.chatroom.constant.MemberType;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomNotificationAttachment;
import com.netease.nimlib.sdk.msg.constant.NotificationType;

import java.util.List;

/**
 * The four-argument constructor is the only one that sets context, showSelf and members. onCreate
 * reads context for the screen width, and handleNotification reads showSelf.
 */
public class AudienceListDialog extends Dialog {

    public RecyclerView memberList;
    public ImageView closeButton;
    public LinearLayoutManager layoutManager;
    public LiebiaoAdapter memberAdapter;
    /**
     * The viewer's own record in the room, which every permission check in initAdapter compares
     * against.
     */
    public ChatRoomMember currentMember;

    public List<ChatRoomMember> members;
    /**
     * When false, notifications about the viewer's own account are ignored.
     */
    public Boolean showSelf;
    public Context context;

    public MemberOperationListener operationListener;
    public MemberLongClickListener longClickListener;

    public UserInfoDialog infoDialog;

    public AudienceListDialog(@NonNull Context context) {
        super(context);
        this.members = members;
    }

    /**
     * members is handed to the adapter when onCreate runs, so a list passed here is what the
     * dialog first shows.
     */
    public AudienceListDialog(@NonNull Context context, int themeResId,
                              List<ChatRoomMember> members, Boolean showSelf) {
        super(context, themeResId);
        this.members = members;
        this.context = context;
        this.showSelf = showSelf;
    }

    public AudienceListDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.members = members;
    }


    /**
     * currentMember must be looked up before initAdapter, because the adapter is built with it and
     * every click handler reads it. The room id is turned into a String to match the cache key.
     */
    public final void initViews(ConstraintLayout layout) {
        memberList = layout.findViewById(R.id.member_list);
        closeButton = layout.findViewById(R.id.close);

        currentMember = ChatRoomMemberCache.getInstance()
                .getMember(String.valueOf(AppState.getRoomInfo().getRoomid()), AppState.getAccount());

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel(), not dismiss(), so a cancel listener given to the three-argument
                // constructor runs as well.
                AudienceListDialog.this.cancel();
            }
        });

        initAdapter();
    }

    /**
     * 处理聊天室通知
     */
    public void handleNotification(ChatRoomNotificationAttachment notificationAttachment){

        //通知类型
        NotificationType type = notificationAttachment.getType();

        if (type == NotificationType.ChatRoomInfoUpdated){//聊天室信息更新

        } else {
            // Every type except ChatRoomInfoUpdated needs at least one target, so a notification
            // with no targets changes nothing.
            if (notificationAttachment.getTargets() == null || notificationAttachment.getTargets().isEmpty()) return;
            //组建联系人对象
            ChatRoomMember member = new ChatRoomMember();
            // Only the first target and nick are used. A notification naming several members
            // affects just the first.
            member.setAccount(notificationAttachment.getTargets().get(0));
            member.setNick(notificationAttachment.getTargetNicks().get(0));
            if (showSelf == false && member.getAccount().equals(AppState.getAccount())) return;

            // Before initViews has run there is no adapter, so the notification is dropped rather
            // than queued.
            if (memberAdapter == null) return;

            switch (type){
                //成员进入
                case ChatRoomMemberIn:
                    memberAdapter.addMember(member);
                    break;
                //成员退出，踢下线
                case ChatRoomMemberExit:
                case ChatRoomMemberKicked:
                    memberAdapter.removeMember(member);
                    break;
                //成员被加入禁言列表
                case ChatRoomMemberMuteAdd:
                    // The member built above carries only the account, the nick and this mute
                    // flag, so only the mute state is pushed from it.
                    member.setMuted(true);
                    memberAdapter.updateMuted(member);
                    break;
                //成员被移出禁言列表
                case ChatRoomMemberMuteRemove:
                    member.setMuted(false);
                    memberAdapter.updateMuted(member);
                    break;
                //成员被设置管理员
                case ChatRoomManagerAdd:
                    // Only the type is pushed: the new object's mute flag is not the member's.
                    member.setMemberType(MemberType.ADMIN);
                    memberAdapter.updateMemberType(member);
                    break;
                //成员被移出管理员
                case ChatRoomManagerRemove:
                    member.setMemberType(MemberType.NORMAL);
                    memberAdapter.updateMemberType(member);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Each of the three click handlers reads the dialog's fields through the static accessors at
     * the end of the class.
     */
    public final void initAdapter() {
        memberAdapter = new LiebiaoAdapter(members, AppState.getCurrentActivity(), currentMember
        );
        layoutManager = new LinearLayoutManager(AppState.getAppContext());
        memberList.setLayoutManager(layoutManager);
        memberList.setAdapter(memberAdapter);

        memberAdapter.setMuteListener(new LiebiaoAdapter.OnMuteClickListener() {
           @Override
           public void onMuteClick(View v, ChatRoomMember member, int position) {

               // Creators may act on anyone, including themselves. Admins may act only on members
               // who are neither themselves nor another admin. Everyone else gets a toast. For
               // example, an admin tapping a normal member reaches onOperate, while tapping
               // another admin shows the lack-of-permission toast. An operation listener must have
               // been set before a permitted tap.
               if (getCurrentMember(AudienceListDialog.this).getMemberType() == MemberType.CREATOR) {
                   getOperationListener(AudienceListDialog.this).onOperate(member, position);
               } else if (getCurrentMember(AudienceListDialog.this).getMemberType() == MemberType.ADMIN) {
                   if (getCurrentMember(AudienceListDialog.this).getAccount().equals(member.getAccount())) {
                       Toast.makeText(getContext(AudienceListDialog.this), "不能操作自己", Toast.LENGTH_SHORT).show();
                   } else if (member.getMemberType() == MemberType.ADMIN) {
                       Toast.makeText(getContext(AudienceListDialog.this), "您的操作权限不够", Toast.LENGTH_SHORT).show();
                   } else {
                       getOperationListener(AudienceListDialog.this).onOperate(member, position);
                   }
               } else {
                   Toast.makeText(getContext(AudienceListDialog.this), "您没有操作权限", Toast.LENGTH_SHORT).show();
               }
           }
       });
        memberAdapter.setStatusListener(new LiebiaoAdapter.OnStatusClickListener() {
            @Override
            public void onStatusClick(View v, ChatRoomMember member, int position) {
                // Only a creator reaches the long-click listener. For an admin, each branch ends
                // in a toast, and a normal member gets the no-permission toast.
                if (getCurrentMember(AudienceListDialog.this).getMemberType() == MemberType.CREATOR) {
                    getLongClickListener(AudienceListDialog.this).onLongClick(member, position);
                } else if (getCurrentMember(AudienceListDialog.this).getMemberType() == MemberType.ADMIN){
                    if(getCurrentMember(AudienceListDialog.this).getAccount().endsWith(member.getAccount())) {
                        Toast.makeText(getContext(AudienceListDialog.this), "不能操作自己", Toast.LENGTH_SHORT).show();
                    } else if (member.getMemberType() == MemberType.ADMIN){
                        Toast.makeText(getContext(AudienceListDialog.this), "您的操作权限不够", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getContext(AudienceListDialog.this), "您的操作权限不够", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getContext(AudienceListDialog.this), "您没有操作权限", Toast.LENGTH_SHORT).show();
                }
            }
        });

        memberAdapter.setAvatarListener(new LiebiaoAdapter.OnAvatarClickListener() {
            @Override
            public void onAvatarClick(View v, ChatRoomMember member, int postion) {
                // A new UserInfoDialog is built on every avatar tap and stored in infoDialog,
                // replacing any earlier one. It receives both the tapped member and the viewer's
                // record.
                infoDialog = new UserInfoDialog(getContext(AudienceListDialog.this), R.style.BottomDialog, member, getCurrentMember(AudienceListDialog.this));
                infoDialog.show();
            }
        });
    }


    public interface MemberOperationListener {
        void onOperate(ChatRoomMember member, int position);
    }

    public interface MemberLongClickListener {
        void onLongClick(ChatRoomMember member, int position);
    }

    public void setOperationListener(MemberOperationListener listener) {
        operationListener = listener;
    }

    public void setLongClickListener(MemberLongClickListener listener) {
        this.longClickListener = listener;
    }

    /**
     * Only swaps the field, which initAdapter reads when it builds the adapter. Once the adapter
     * exists, the redraw still uses the adapter's own data. To push a new list into a live
     * adapter, use updateMembers.
     */
    public void setMembers(List<ChatRoomMember> members) {
        this.members = members;
        if (memberAdapter != null){
            memberAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Does nothing until onCreate has created the adapter.
     */
    public void updateMembers(List<ChatRoomMember> members) {
        if (memberAdapter != null){
            memberAdapter.setMembers(members);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be found through initViews before the window is sized, because the height
        // comes from measuring this same layout.
        ConstraintLayout dialogLayout = (ConstraintLayout) LayoutInflater.from(AppState.getAppContext()).inflate(R.layout.dialog_audience_list, null);
        setContentView(dialogLayout);

        initViews(dialogLayout);
        // Outside touches are briefly disabled during setup, then enabled again at the end of
        // onCreate, so the final state is cancel-on-outside-touch.
        setCanceledOnTouchOutside(false);

        Window window = getWindow();
        getWindow().setBackgroundDrawableResource(R.drawable.dialogbg);

        window.setGravity(Gravity.BOTTOM);

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0;
        // The dialog sits 22 dp above the bottom edge, and its width leaves a 20 dp total margin
        // across the screen.
        lp.y = ConvertUtils.dp2px(22.0F);
        Resources resources = context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        lp.width = screenWidth - ConvertUtils.dp2px(20.0F);

        View layout = dialogLayout;
        // Measuring with UNSPECIFIED gives the content's natural height, which becomes the window
        // height.
        layout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        lp.height = layout.getMeasuredHeight();
        lp.alpha = 9.0f;

        window.setAttributes(lp);
        setCanceledOnTouchOutside(true);
    }

    public static ChatRoomMember getCurrentMember(AudienceListDialog dialog) {
        return dialog.currentMember;
    }

    public static MemberOperationListener getOperationListener(AudienceListDialog dialog) {
        return dialog.operationListener;
    }

    /**
     * Returns the context field set by the four-argument constructor, not Dialog.getContext(). The
     * toasts above use this value.
     */
    public static Context getContext(AudienceListDialog dialog) {
        return dialog.context;
    }

    public static MemberLongClickListener getLongClickListener(AudienceListDialog dialog) {
        return dialog.longClickListener;
    }

    public static UserInfoDialog getInfoDialog(AudienceListDialog dialog) {
        return dialog.infoDialog;
    }

    public static UserInfoDialog setInfoDialog(AudienceListDialog dialog, UserInfoDialog userInfoDialog) {
        dialog.infoDialog = userInfoDialog;
        return userInfoDialog;
    }
}
