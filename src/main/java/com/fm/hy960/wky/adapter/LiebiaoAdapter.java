/*
 * Shows the chat room member list with row numbers, avatars and nicknames, plus mute and admin
 * buttons whose visibility depends on the viewer's role. currentMember is fixed at construction
 * and decides the controls: a creator sees both buttons on every row, an admin sees only the mute
 * button on other members' rows, and anyone else sees neither. Each row's labels follow that
 * member's muted flag and member type. The editing methods match members by account, change the
 * shared list in place and redraw every row. setMembers puts admins ahead of everyone else.
 */
package com.fm.hy960.wky.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.media4.ImageLoader;
import app.media4.ImageUrlHelper;

import com.example.myzhibo.widget.CircleImageView;
import com.fm.hy960.R;
import com.netease.nimlib.sdk.chatroom.constant.MemberType;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;

import java.util.ArrayList;
import java.util.List;

public class LiebiaoAdapter  extends RecyclerView.Adapter<LiebiaoAdapter.ViewHolder> {


    /**
     * Shared with the caller through the constructor; every editing method changes this list
     * directly.
     */
    private List<ChatRoomMember> members;
    private Activity activity;
    private OnMuteClickListener muteListener;
    /**
     * The viewing member; its type and account decide which buttons each row shows.
     */
    private  ChatRoomMember currentMember;

    private OnStatusClickListener statusListener ;
    private  OnAvatarClickListener avatarListener ;
    public interface  OnStatusClickListener {
        void onStatusClick(View view , ChatRoomMember member, int position) ;
    }

    public  interface  OnAvatarClickListener{
        void  onAvatarClick(View view , ChatRoomMember member ,int position );
    }


    public interface  OnMuteClickListener {
        void onMuteClick(View view, ChatRoomMember member, int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView numberView,muteView , statusView , nicknameView;
        private CircleImageView avatarView ;
        private  View muteButton ,statusButton ,dividerView , adminIcon ;
        public ViewHolder(View itemView) {
            super(itemView);

            numberView = itemView.findViewById(R.id.number);
            muteView = itemView.findViewById(R.id.jinyan_txt);
            statusView = itemView.findViewById(R.id.zhuangtai_txt);
            nicknameView = itemView.findViewById(R.id.nickname);
            avatarView = itemView.findViewById(R.id.touxiang);
            muteButton = itemView.findViewById(R.id.jinyan_btn);
            statusButton = itemView.findViewById(R.id.zhuangtai_btn);
            adminIcon = itemView.findViewById(R.id.isguanli);
            dividerView = itemView.findViewById(R.id.xian);


        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.liebiao_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {


        // Row numbers are 1-based display positions, e.g. the first row shows 1.
        holder.numberView.setText(String.valueOf(position+1));
        holder.nicknameView.setText(members.get(position).getNick());

        ImageLoader.loadCircleAvatar(holder.avatarView, ImageUrlHelper.getFullUrl(members.get(position).getAvatar()));


        // 根据当前成员的类型 判断是否禁言 和 状态的显示
        if(currentMember.getMemberType()== MemberType.CREATOR){
            // 创建者可以设置 禁言，取消禁言 ， 设为管理员 ， 取消管理员
            holder.muteView.setVisibility(View.VISIBLE);
            ((View)holder.muteButton).setVisibility(View.VISIBLE);

            ((View)holder.statusButton).setEnabled(true);
            ((View)holder.statusButton).setVisibility(View.VISIBLE);
            holder.statusView.setVisibility(View.VISIBLE);
        }else if(currentMember.getMemberType()== MemberType.ADMIN){
            // 管理员
            if(currentMember.getAccount().equals(members.get(position).getAccount())){
                // 本人
                holder.muteView.setVisibility(View.GONE);
                ((View)holder.muteButton).setVisibility(View.GONE);
                ((View)holder.statusButton).setVisibility(View.GONE);
                // GONE hides both controls on an admin's own row, so they cannot act on
                // themselves.
                holder.statusView.setVisibility(View.GONE);
            }else{
                // On other rows an admin gets mute only; the status button, its text and the
                // divider are INVISIBLE rather than GONE, so they keep their space and the mute
                // button stays in place.
                holder.muteView.setVisibility(View.VISIBLE);
                ((View)holder.muteButton).setVisibility(View.VISIBLE);
                ((View)holder.dividerView).setVisibility(View.INVISIBLE);
                ((View)holder.statusButton).setEnabled(false);
                ((View)holder.statusButton).setVisibility(View.INVISIBLE);
                holder.statusView.setVisibility(View.INVISIBLE);

            }



        }else{
            // 直播间成员
            holder.muteView.setVisibility(View.GONE);
            ((View)holder.muteButton).setVisibility(View.GONE);
            ((View)holder.statusButton).setVisibility(View.GONE);
            holder.statusView.setVisibility(View.GONE);
        }

        // 判断是否禁言
        if (members.get(position).isMuted()) {
            // The label names the action a tap would take, so a muted member's button reads 取消禁言.
            holder.muteView.setText("取消禁言");
        }else{
            holder.muteView.setText("禁言");
        }

        // 判断是否为管理
        if(members.get(position).getMemberType()==null){
            // A null member type is handled like an ordinary member: it offers promotion and hides
            // the admin badge.
            holder.statusView.setText("设为管理");
            ((View)holder.adminIcon).setVisibility(View.GONE);
        }else{
            // Only ADMIN rows get the demote label and the badge; the other listed types get the
            // promote label.
            switch (members.get(position).getMemberType()){
                case ADMIN:
                    holder.statusView.setText("取消管理");
                    ((View)holder.adminIcon).setVisibility(View.VISIBLE);
                    break;
                case GUEST:
                case ANONYMOUS:
                case UNKNOWN:
                case NORMAL:
                    holder.statusView.setText("设为管理");
                    ((View)holder.adminIcon).setVisibility(View.GONE);
                    break;
            }

        }

        holder.itemView.setTag(position);

        ((View)holder.muteButton).setOnClickListener(view -> {
            // Each click handler reads the member at the position captured at bind time and does
            // nothing while its listener is unset.
            if (muteListener != null) {
                ChatRoomMember member = members.get(position);
                muteListener.onMuteClick(view, member, position);
            }
        });

        ((View)holder.statusButton).setOnClickListener(view -> {
            if(statusListener != null){
                ChatRoomMember member = members.get(position);
                statusListener.onStatusClick(view, member, position);
            }
        });

        ((View)holder.avatarView).setOnClickListener(view -> {
            if(avatarListener != null){
                ChatRoomMember  member = members.get(position);
                avatarListener.onAvatarClick(view,member,position);
            }
        });







    }



    @Override
    public int getItemCount() {
        return members.size();
    }

    public void setMuteListener(OnMuteClickListener listener) {
        this.muteListener = listener;
    }

    public  void  setStatusListener(OnStatusClickListener listener){
        this.statusListener = listener ;
    }

    public  void  setAvatarListener(OnAvatarClickListener  listener){
        this.avatarListener = listener;
    }

    /**
     * The list is kept by reference, not copied, and member is the viewer whose role drives
     * onBindViewHolder.
     */
    public LiebiaoAdapter(List<com.netease.nimlib.sdk.chatroom.model.ChatRoomMember> members , Activity activity,ChatRoomMember member ){
        this.members=members;
        this.activity=activity;
        this.currentMember=member;
    }

    /**
     * Returns false and changes nothing when a member with the same account is already listed;
     * otherwise appends the member at the end and returns true.
     */
    public boolean  addMember(ChatRoomMember  member){
        for(int i = 0; i< members.size(); i++){
            if (members.get(i).getAccount().equals(member.getAccount())){
                return  false;
            }
        }
        members.add(member);
        notifyDataSetChanged();
        return true;
    }

    /**
     * Removes the first entry with a matching account; when none matches, the list and the view
     * are left as they are.
     */
    public void removeMember(ChatRoomMember  member){
        for(int i = 0; i< members.size(); i++){
            if (members.get(i).getAccount().equals(member.getAccount())){
                members.remove(i);
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Copies the new muted flag onto the existing entry, then moves the entry: muted members go to
     * the top, unmuted ones to the end. E.g. muting C in [A, B, C] gives [C, A, B], and unmuting
     * it again gives [A, B, C].
     */
    public void updateMuted(ChatRoomMember member ){
        for(int i = 0; i< members.size(); i++){

            if (members.get(i).getAccount().equals(member.getAccount())){
                ChatRoomMember oldMember = members.get(i);
                oldMember.setMuted(member.isMuted());
                members.remove(oldMember);
                if(member.isMuted()){
                    members.add(0,oldMember);
                }else{
                    members.add(oldMember);
                }

                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Copies the new member type onto the existing entry matched by account, then re-inserts the
     * entry at the top or the end according to the incoming member's muted flag, as updateMuted
     * does.
     */
    public void updateMemberType(ChatRoomMember member){
        for(int i = 0; i< members.size(); i++){

            if (members.get(i).getAccount().equals(member.getAccount())){
                ChatRoomMember oldMember = members.get(i);
                oldMember.setMemberType(member.getMemberType());
                members.remove(oldMember);
                if(member.isMuted()){
                    members.add(0,oldMember);
                }else{
                    members.add(oldMember);
                }
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Rebuilds this.members from the argument, creating it when null: admins first, then all
     * others, each group in input order. E.g. [A normal, B admin, C normal, D admin] becomes [B,
     * D, A, C].
     */
    public void setMembers(List<com.netease.nimlib.sdk.chatroom.model.ChatRoomMember> members  ){

        if(this.members ==null){
            this.members=new ArrayList<>();
        }


        this.members.clear();

        List<ChatRoomMember> list_1 = new ArrayList<>();
        List<ChatRoomMember> list_2 = new ArrayList<>();

        for(int i = 0 ;i< members.size();i++){
            // 判断当前成员是否为管理
            if(members.get(i).getMemberType()== MemberType.ADMIN){
                list_2.add(members.get(i));
            }else{
                list_1.add(members.get(i));
            }
        }

        this.members.addAll(list_2);
        this.members.addAll(list_1);

        notifyDataSetChanged();
    }



}
