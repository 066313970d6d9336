/*
 * Feeds a RecyclerView with message rows plus an optional trailing load-more footer. setData
 * clears the item list and refills it through addData, which triggers a full rebind.
 * getItemViewType gives type 2 to the footer position and 6 to every row. onCreateViewHolder maps
 * type 2 to a LoadMoreHolder and any other type to a MoneyHolder. A row tap routes on the item's
 * origin type: to a reply list, to a post detail screen, or to AppRouter. An avatar tap opens the
 * user's detail screen.
 */
package com.fm.hy960.app.xiaoxi.atme;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.ixtatia.base.ui.widget.loding.LoadMoreHolder;

import com.blankj.utilcode.util.SpanUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import de.hdodenhof.circleimageview.CircleImageView;
import com.fm.hy960.R;
import com.fm.hy960.app.comment.ReplyListActivity;
import com.fm.hy960.app.post.PostDetailActivity;
import com.fm.hy960.app.user.detail.UserDetailActivity;
import com.fm.hy960.bean.WdMsgListBean;

import java.util.ArrayList;
import java.util.List;

import app.media4.AppRouter;
import app.media4.ImageUrlHelper;

public class AtMeAdapter extends RecyclerView.Adapter {

    /**
     * Owned by the adapter; setData clears it and refills it.
     */
    public List<WdMsgListBean> items = new ArrayList<>();
    /**
     * Passed to the footer when it binds; the activity sets it before each setData.
     */
    public boolean hasMore = false;
    /**
     * Written by bind for the "program", "article" and "proCollection" types. The row click
     * handler resets it to null before reading it, so bind's value never reaches navigation.
     */
    public String originType = null;
    /**
     * Fixed at construction; when false, no footer position exists.
     */
    public boolean showFooter;

    public interface ItemClickListener {
        void onItemClick(View view, WdMsgListBean item);
    }

    public ItemClickListener itemClickListener;

    public AtMeAdapter(boolean showFooter) {
        this.showFooter = showFooter;
    }

    /**
     * A null list adds nothing but still notifies a full change.
     */
    public void addData(List<WdMsgListBean> data) {
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // With no items, even the footer is hidden. For example, 3 items with the footer on give 4
        // positions; with it off they give 3.
        if (items.size() == 0) {
            return 0;
        }
        if (showFooter) {
            return items.size() + 1;
        }
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // The footer gets both flags and decides its own look from them.
        if (holder instanceof LoadMoreHolder) {
            ((LoadMoreHolder) holder).bind(showFooter, hasMore);
        } else if (holder instanceof MoneyHolder) {
            ((MoneyHolder) holder).bind(items.get(position));
            holder.itemView.setTag(position);
            // The listener captures the position at bind time and reads items.get(position) when
            // tapped.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reset on every tap, so an origin type outside the six listed leaves it null
                    // and the tap does nothing.
                    originType = null;
                    if (items.get(position).getOrigin_type().equals("post")) {
                        originType = "post";
                    }else if (items.get(position).getOrigin_type().equals("program")) {
                        originType = "program";
                    }else if (items.get(position).getOrigin_type().equals("article")) {
                        originType = "article";
                    }else if (items.get(position).getOrigin_type().equals("proCollection")) {
                        originType = "proCollection";
                    }else if (items.get(position).getOrigin_type().equals("mdComment")) {
                        originType = "mdComment";
                    }else if (items.get(position).getOrigin_type().equals("snsComment")) {
                        originType = "snsComment";
                    }
                    // For example, origin type "program" with origin id "42" matches none of the
                    // three explicit branches, so AppRouter.openContent receives "program" and
                    // "42". The snsComment, post and mdComment branches need an origin id that
                    // Long.parseLong can read, or it throws NumberFormatException.
                    if (originType!=null){

                        if (originType.equals("snsComment")){
                            ReplyListActivity.startReplyListById(v.getContext(),Long.parseLong(items.get(position).getOrigin_id()),"snsComment");
                        }else if (originType.equals("post")){
                            PostDetailActivity.startWithId(v.getContext(), Long.parseLong(items.get(position).getOrigin_id()));
                        }else if (originType.equals("mdComment")){
                            ReplyListActivity.startReplyListById(v.getContext(),Long.parseLong(items.get(position).getOrigin_id()),"mdComment");
                        }else {
                            AppRouter.openContent(v.getContext(), originType, items.get(position).getOrigin_id());
                        }
                    }

                }
            });
        }
        }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 2 is the load-more footer type
        if (viewType != 2) {

            return new MoneyHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.wdmsg_atme_item, parent, false));

        } else {
            return new LoadMoreHolder(parent);
        }
    }

    /**
     * Looks up the row's child views once, when the holder is created.
     */
    public class MoneyHolder extends RecyclerView.ViewHolder {
        public CircleImageView avatarView;
        public ImageView identityView;
        public TextView nameView;
        public TextView timeView;
        public TextView contentView;
        public TextView originView;

        public MoneyHolder(@NonNull View itemView) {
            super(itemView);
            nameView=itemView.findViewById(R.id.name);
            timeView=itemView.findViewById(R.id.time);
            contentView=itemView.findViewById(R.id.pinlunMsg);
            originView=itemView.findViewById(R.id.bpinlunMsg);
            avatarView=itemView.findViewById(R.id.image);
            identityView=itemView.findViewById(R.id.imageWk);
        }

        /**
         * Loads the avatar with Glide, using ImageUrlHelper's full URL and a placeholder drawable.
         * It fills in the name, time and content. originView gets a colored prefix followed by the
         * origin content, chosen by origin type; for a type outside the six listed, originView is
         * not set here.
         */
        public void bind(final WdMsgListBean item) {
            ((RequestBuilder) Glide.with(avatarView.getContext()).load(ImageUrlHelper.getFullUrl(item.getUser().getAvatar())).placeholder(R.drawable.mine_bg_tx)).into(avatarView);
            // Only identity 1 and 2 set a badge image here; any other value clears it.
            if (item.getUser().getIdentity() == 1){
                identityView.setImageResource(R.drawable.txk_grzb);
            }else if(item.getUser().getIdentity() == 2){
                identityView.setImageResource(R.drawable.txk_qyzb);
            }else {
                identityView.setImageDrawable(null);
            }

            nameView.setText(item.getUser().getNickname());
            timeView.setText(item.getCreate_time());
            contentView.setText(item.getContent());
            // equals is called on getOrigin_type(), so the origin type must be non-null, both here
            // and in the row click handler.
            if (item.getOrigin_type().equals("post")) {
                SpanUtils.with(originView)
                        .append("动态：").setForegroundColor(Color.parseColor("#00B3E7"))
                        .append(item.getOrigin_content())
                        .create();
            }else if (item.getOrigin_type().equals("program")) {
                originType = "program";
                SpanUtils.with(originView)
                        .append("节目："+"").setForegroundColor(Color.parseColor("#00B3E7"))
                        .append(item.getOrigin_content())
                        .create();
            }else if (item.getOrigin_type().equals("article")) {
                originType = "article";
                SpanUtils.with(originView)
                        .append("文章："+"").setForegroundColor(Color.parseColor("#00B3E7"))
                        .append(item.getOrigin_content())
                        .create();
            }else if (item.getOrigin_type().equals("proCollection")) {
                originType = "proCollection";
                SpanUtils.with(originView)
                        .append("专辑："+"").setForegroundColor(Color.parseColor("#00B3E7"))
                        .append(item.getOrigin_content())
                        .create();
            }else if (item.getOrigin_type().equals("mdComment")) {
                SpanUtils.with(originView)
                        .append("评论："+"").setForegroundColor(Color.parseColor("#00B3E7"))
                        .append(item.getOrigin_content())
                        .create();
            }else if (item.getOrigin_type().equals("snsComment")) {
                SpanUtils.with(originView)
                        .append("评论："+"").setForegroundColor(Color.parseColor("#00B3E7"))
                        .append(item.getOrigin_content())
                        .create();
            }
            // user_id must parse as a long, or the tap throws NumberFormatException.
            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserDetailActivity.startWithWorkId(v.getContext(), Long.parseLong(item.getUser_id()));

                }
            });
        }


    }


    /**
     * A null list leaves items empty, so getItemCount returns 0.
     */
    public void setData(List<WdMsgListBean> data) {
        items.clear();
        addData(data);
    }


    @Override
    public int getItemViewType(int position) {
        // For example, with 5 items and the footer on, positions 0 to 4 are type 6 and position 5
        // is type 2.
        if (showFooter && position == items.size()) {
            return 2;
        }
        return 6;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Not applied until the footer rebinds; no notify call is made here.
     */
    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }
}
