/*
 * Shows chat room members as avatar rows in a RecyclerView, with a badge for muted members and
 * another for admins, and passes taps to a listener. setMembers loads a full list with admins
 * placed first. addMember, removeMember, updateMember and updateMuted edit the same list one
 * member at a time, matching by account, and each change that alters the list calls
 * notifyDataSetChanged. getItemCount caps the number of rows shown through limit.
 */
package com.fm.hy960.wky.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.myzhibo.widget.CircleImageView;
import com.fm.hy960.R;
import com.netease.nimlib.sdk.chatroom.constant.MemberType;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;

import java.util.ArrayList;
import java.util.List;

import app.media4.ImageUrlHelper;

public class MemberAdapter extends RecyclerView.Adapter<MemberAdapter.MemberViewHolder> {

    /**
     * Live backing list; getMembers returns this same object, so edits made through it appear only
     * after a notify call.
     */
    public List<ChatRoomMember> members = new ArrayList<>();
    public Context context;
    /**
     * Highest row index that is shown; getItemCount reports at most limit + 1 rows.
     */
    public int limit;
    public OnMemberClickListener listener;

    public interface OnMemberClickListener {
        void onMemberClick(ChatRoomMember member);
    }

    public void setOnMemberClickListener(OnMemberClickListener listener) {
        this.listener = listener;
    }

    public MemberAdapter(Context context, int limit){
        this.context = context;
        this.limit = limit;
    }

    /**
     * Appends the member at the end unless a member with the same account is already present, in
     * which case the list is unchanged and false is returned; a new admin is not moved ahead of
     * other members.
     */
    public boolean addMember(ChatRoomMember member) {
        for (int i = 0; i < members.size() ; i++) {
            if (members.get(i).getAccount().equals(member.getAccount())){
                return false;
            }
        }
        members.add(member);
        notifyDataSetChanged();
        return true;
    }

    /**
     * 根据查找房间中成员
     */
    public  ChatRoomMember findMemberByAccount(String account) {
        if (members == null) {
            return null;
        }

        // Linear scan that returns the first member whose account equals the argument, or null
        // when none matches.
        for (int i = 0; i < members.size() ; i++) {
            if (members.get(i).getAccount().equals(account)){
                return members.get(i);
            }
        }

        return  null;
    }

    @Override
    public void onBindViewHolder(MemberViewHolder holder, final int position) {
        // Positions above limit get no avatar, click handler or badges.
        if (position > limit) {
            return;
        }
        // Turns the stored avatar path into a full URL and shows mine_bg_tx until the image
        // arrives.
        Glide.with(context).load(ImageUrlHelper.getFullUrl(members.get(position).getAvatar())).placeholder(R.drawable.mine_bg_tx).into(holder.avatar);
        // The handler reads members at the position captured at bind time; if no listener is set,
        // taps do nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onMemberClick(members.get(position));
                }
            }
        });
        // Visibility is set in both branches because holders are recycled and may still show a
        // badge from an earlier member.
        if (members.get(position).isMuted()){
            //有被禁语的人，禁言标签
            holder.forbiddenView.setVisibility(View.VISIBLE);
        }else {
            holder.forbiddenView.setVisibility(View.GONE);
        }

        if (members.get(position).getMemberType() == MemberType.ADMIN){
            //有管理员  ，显示管理员标签
            holder.adminView.setVisibility(View.VISIBLE);
        }else {
            holder.adminView.setVisibility(View.GONE);
        }
    }

    @Override
    public MemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(context).inflate(R.layout.item_chat_member,null);
        return new MemberViewHolder(root);
    }

    /**
     * Removes only the first member with a matching account and then refreshes; an unknown account
     * leaves both the list and the view untouched.
     */
    public void removeMember(ChatRoomMember member) {
        for (int i = 0; i < members.size() ; i++) {
            if (members.get(i).getAccount().equals(member.getAccount())){
                members.remove(i);
                notifyDataSetChanged();
                return;
           }
        }
    }

    /**
     * Copies the member type onto the stored entry, then moves that entry to the front when the
     * incoming member is muted and to the end otherwise. Example: with [A, B, C], a muted B gives
     * [B, A, C] and an unmuted B gives [A, C, B]. The stored muted flag is not changed.
     */
    public void updateMember(ChatRoomMember member) {
        for (int i = 0; i < members.size() ; i++) {
            ChatRoomMember oldmember = members.get(i);
            if (oldmember.getAccount().equals(member.getAccount())){
                //用户禁言,则移到头部展示
                oldmember.setMemberType(member.getMemberType());
                // Removing the object itself before reinserting it keeps the entry from appearing
                // twice; the loop returns right after, so the shifted indexes are never used.
                members.remove(oldmember);
                if (member.isMuted()){
                    members.add(0,oldmember);
                }else{
                    members.add(oldmember);
                }
                notifyDataSetChanged();
                return;
            }
        }
    }

    /**
     * Replaces the contents with admins first and everyone else after, each group keeping its
     * input order. Example: [u1, a1, u2, a2] becomes [a1, a2, u1, u2]. The argument's elements are
     * copied into the held list; the argument list itself is not kept.
     */
    public void setMembers(List<ChatRoomMember> members) {
        if (this.members == null) {
            this.members = new ArrayList<>();
        }
        this.members.clear();
        //将管理员和普通用户分割开
        List<ChatRoomMember> exadmin = new ArrayList<>();
        List<ChatRoomMember>  admin = new ArrayList<>();
        for (int i = 0 ; i < members.size() ;i++){
            if (members.get(i).getMemberType() == MemberType.ADMIN){
                admin.add(members.get(i));
            }else {
                exadmin.add(members.get(i));
            }
        }
        //将管理员放头部
        this.members.addAll(admin);
        this.members.addAll(exadmin);

        notifyDataSetChanged();
    }

    /**
     * Works like updateMember, but copies the muted flag instead of the member type; the incoming
     * flag decides whether the entry goes to the front or the end.
     */
    public void updateMuted(ChatRoomMember member) {
        for (int i = 0; i < members.size(); i++) {
            ChatRoomMember oldmember = members.get(i);
            if (oldmember.getAccount().equals(member.getAccount())){
                //用户禁言,则移到头部展示
                oldmember.setMuted(member.isMuted());
                members.remove(oldmember);
                if (member.isMuted()){
                    members.add(0,oldmember);
                }else{
                    members.add(oldmember);
                }
                notifyDataSetChanged();
                return;
            }
        }
    }

    @Override
    public int getItemCount() {
        // Example: with limit 5, eight members give 6 rows (positions 0 to 5) and three members
        // give 3 rows.
        return members.size() > limit ? limit + 1 : members.size();
    }

    public List<ChatRoomMember> getMembers() {
        return members;
    }

    /**
     * Holds the avatar, muted badge (iv_forbidden) and admin badge (guanli) views, looked up once
     * for each inflated item.
     */
    public static class MemberViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView avatar;
        public View forbiddenView;
        public View adminView;
        public MemberViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.circle_image_view);
            forbiddenView = itemView.findViewById(R.id.iv_forbidden);
            adminView = itemView.findViewById(R.id.guanli);
        }
    }
}
