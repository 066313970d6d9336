/*
 * Lists gift records for the current chat room, showing each sender's avatar and nickname plus the
 * gift name. Sender details come from ChatRoomMemberCache, keyed by the room id that AppState
 * holds when the adapter is built. A cached member is drawn at once. Otherwise the row is reset to
 * a default avatar and a blank name, and the member is fetched asynchronously. Each row's view is
 * tagged with its bound account, so a late fetch result can check whether the recycled view still
 * belongs to that sender.
 */
package com.fm.hy960.wky.adapter;

import app.media4.ImageUrlHelper;
import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.myzhibo.nim.ChatRoomMemberCache;
import com.example.myzhibo.widget.CircleImageView;
import com.fm.hy960.R;
import com.fm.hy960.bean.GiftCacheBean;
import com.fm.hy960.wky.AppState;
import com.netease.nim.uikit.cache.SimpleCallback;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;

import java.util.ArrayList;
import java.util.List;

public class GiftListAdapter extends RecyclerView.Adapter<GiftListAdapter.ViewHolder> {
    private List<GiftCacheBean> gifts = new ArrayList();
    private Activity activity;
    private String roomId ;
    private String owner ;

    public GiftListAdapter( List<GiftCacheBean> gifts,Activity activity ) {
        this.gifts = gifts;
        this.activity = activity;
        // AppState.getRoomInfo() must already be set when the adapter is built; the room id and
        // owner are read once here and not refreshed afterwards.
        roomId = String.valueOf(AppState.getRoomInfo().getRoomid());
        owner = AppState.getRoomInfo().getOwner();
    }

    @Override
    public int getItemCount() {
        // A null list, e.g. after setGifts(null), counts as empty.
        if(gifts==null){
            return 0;
        }else {
            return  gifts.size();
        }
    }



    public class ViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView avatarView ;
        private TextView nicknameView ;
        private ImageView adminIcon;
        private TextView giftTypeView;

        public ViewHolder(View itemView) {
            super(itemView);

            avatarView = itemView.findViewById(R.id.touxiang);
            nicknameView = itemView.findViewById(R.id.nickname);
            adminIcon = itemView.findViewById(R.id.isguanli);
            giftTypeView = itemView.findViewById(R.id.giftType);

        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.gift_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        final String account = gifts.get(position).getUseraccount();
        // The tag is set before any async work, so the fetch callback below can compare against
        // it.
        holder.itemView.setTag(account);
        ChatRoomMember chatRoomMember =  ChatRoomMemberCache.getInstance().getChatRoomMember(roomId,gifts.get(position).getUseraccount()) ;
        if(chatRoomMember==null){
            // Clearing the pending Glide request and showing the default image stops a recycled
            // row from keeping the previous sender's avatar while the fetch runs.
            Glide.with(AppState.getAppContext()).clear(holder.avatarView);
            holder.avatarView.setImageResource(R.drawable.mine_bg_tx);
            holder.nicknameView.setText("");
            ChatRoomMemberCache.getInstance().fetchMember(roomId,gifts.get(position).getUseraccount(), new SimpleCallback<ChatRoomMember>() {
                @Override
                public void onResult(boolean success, ChatRoomMember result, int code) {
                    // Drops the result on failure, on a null member, or when the view has
                    // meanwhile been rebound to a different account.
                    if(!success || result==null || !TextUtils.equals(account, (String) holder.itemView.getTag())){
                        return;
                    }
                    // Avatar values that already contain the CDN prefix are loaded as they are;
                    // other values are treated as paths and expanded by ImageUrlHelper.
                    if(result.getAvatar().contains("http://cdn.example/")){
                        Glide.with(AppState.getAppContext()).load(result.getAvatar()).placeholder(R.drawable.mine_bg_tx).into((holder).avatarView) ;

                    }else{
                        Glide.with(AppState.getAppContext()).load(ImageUrlHelper.getFullUrl(result.getAvatar())).placeholder(R.drawable.mine_bg_tx).into((holder).avatarView) ;

                    }
                    // Falls back to the account name when the nickname is empty or null.
                    holder.nicknameView.setText(TextUtils.isEmpty(result.getNick())? result.getAccount():result.getNick());
                }
            });
        }else {
            if(chatRoomMember.getAvatar().contains("http://cdn.example/")){
                Glide.with(AppState.getAppContext()).load(chatRoomMember.getAvatar()).placeholder(R.drawable.mine_bg_tx).into((holder).avatarView) ;
            }else{

                Glide.with(AppState.getAppContext()).load(ImageUrlHelper.getFullUrl(chatRoomMember.getAvatar())).placeholder(R.drawable.mine_bg_tx).into((holder).avatarView) ;
            }
            holder.nicknameView.setText(TextUtils.isEmpty(chatRoomMember.getNick())? chatRoomMember.getAccount():chatRoomMember.getNick());

        }

        // The label is the prefix 送出 followed by the gift name.
        holder.giftTypeView.setText("送出 "+gifts.get(position).getGiftname());

    }

    public void setGifts(List<GiftCacheBean> gifts){
        // Only swaps the reference; no notify call is made here, so the rows refresh when the
        // caller notifies the adapter.
        this.gifts=gifts;
    }



}
