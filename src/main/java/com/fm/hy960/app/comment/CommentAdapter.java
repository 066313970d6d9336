/*
 * Adapts a list of comments to a RecyclerView, with an optional header row and a load-more footer.
 * getItemCount and getItemViewType agree on the layout: the header sits at position 0 when
 * hasHeader is set, the comments come next and the footer is last. With no comments, the list
 * shows only the header, or a single no-comment row when there is no header. onCreateViewHolder
 * maps each view type to its holder, and getItem shifts positions by one to skip the header.
 * Callers supply data through setData, addData and addComment, and each of these refreshes the
 * whole list.
 */
package com.fm.hy960.app.comment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.media4.ImageLoader;
import app.media4.ImageUrlHelper;
import app.media4.TimeUtils;

import cn.ixtatia.base.ui.widget.loding.LoadMoreHolder;

import com.fm.hy960.R;
import com.fm.hy960.app.news.NewsDetailActivity;
import com.fm.hy960.app.user.detail.UserDetailActivity;
import com.fm.hy960.bean.CommentBean;
import com.fm.hy960.bean.CommentReplyBean;
import com.fm.hy960.widget.PraiseCommentLayout;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends RecyclerView.Adapter {

    /**
     * Holds only the comments; the header and footer rows come from hasHeader and are not stored
     * here.
     */
    public List<CommentBean> comments = new ArrayList<>();

    public boolean hasHeader = false;
    /**
     * Read only when the footer is bound; setting it does not refresh the list by itself.
     */
    public boolean hasMore = false;

    public OnMoreClickListener listener;

    public void setData(List<CommentBean> list) {
        comments.clear();
        // Because the list is cleared before delegating, a null list leaves the adapter empty.
        addData(list);
    }

    public void addData(List<CommentBean> list) {
        if (list != null) {
            comments.addAll(list);
        }
        // Notifies even when the list is null, so setData(null) still clears the rows on screen.
        notifyDataSetChanged();
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    @Override
    public int getItemCount() {
        // With a header and 3 comments the count is 5 (header, 3 comments, footer); without a
        // header it is 4 (3 comments, footer).
        if (hasHeader) {
            if (comments.size() > 0) {
                //有头，一个footer
                return comments.size() + 2;
            } else {
                //有头，没有数据，只显示头
                return 1;
            }
        } else {
            //没有头, 一个footer
            return comments.size() + 1;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // An empty list gives a count of 1, so only position 0 reaches this check: type 33 for the
        // header when hasHeader is set, otherwise type 273 for the no-comment row.
        if (comments.size() == 0) {
            //没有数据，有头显示头部，否则是暂无评论
            return hasHeader ? 33 : 273;
        }

        //有头，第一个一定是头部
        if (hasHeader && position == 0) {
            return 33;
        }

        //没有头，最后一个一定是foot
        if (!hasHeader && position == comments.size()) {
            return 2;
        }

        //有头，最后一个一定是foot
        if (hasHeader && position == comments.size() + 1) {
            return 2;
        }

        // Type 17 falls to the CommentHolder branch of onCreateViewHolder; with a header and 3
        // comments, positions 1 to 3 land here and position 4 is the footer.
        return 17;
    }

    public CommentBean getItem(int position) {
        if (hasHeader) {
            // Position 1 maps to index 0 of comments, because position 0 is the header row.
            return comments.get(position - 1);
        } else {
            return comments.get(position);
        }
    }

    /**
     * Prepends the newest comment.
     */
    public void addComment(CommentBean bean) {
        // Index 0 places the new comment directly after the header when a header is shown.
        comments.add(0, bean);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // The header and no-comment holders need no binding. Comment rows always pass false for
        // isSnsComment, so a click on them opens the plain reply list, and the footer receives the
        // current hasMore.
        if (viewHolder instanceof CommentHolder) {
            ((CommentHolder) viewHolder).bind(getItem(position), false);
        } else if (viewHolder instanceof LoadMoreHolder) {
            ((LoadMoreHolder) viewHolder).bind(true,hasMore);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Any type other than 33, 273 and 2 creates a comment row.
        if (i == 33) {
            return new MoreHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_comment_work_more, viewGroup, false));
        } else if (i == 273) {
            return new NewsDetailActivity.NoCommentHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_no_comment, viewGroup, false));
        } else if (i == 2) {
            return new LoadMoreHolder(viewGroup);
        } else {
            return new CommentHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_comment, viewGroup, false));
        }
    }

    public static class CommentHolder extends RecyclerView.ViewHolder {
        public TextView userNameView;
        public TextView timeView;
        public TextView contentView;
        public ImageView avatarView;
        public ImageView avatarBadgeView;
        public LinearLayout replyLayout;
        public PraiseCommentLayout praiseLayout;

        public CommentHolder(@NonNull View itemView) {
            super(itemView);
            userNameView = itemView.findViewById(R.id.tv_user_name);
            timeView = itemView.findViewById(R.id.tv_time);
            contentView = itemView.findViewById(R.id.tv_comment);
            avatarView = itemView.findViewById(R.id.iv_user_avatar);
            avatarBadgeView = itemView.findViewById(R.id.iv_user_avatar_wk);
            replyLayout = itemView.findViewById(R.id.ll_reply);
            praiseLayout = itemView.findViewById(R.id.v_like);
        }

        /**
         * Every view is set on each bind because holders are recycled: the badge is set or
         * cleared, the reply rows are removed and rebuilt, and the click listener is replaced.
         */
        public void bind(CommentBean bean, boolean isSnsComment) {
            if (bean == null) {
                return;
            }
            if (bean.getUser() != null) {
                userNameView.setText(bean.getUser().getNickname());
                ImageLoader.loadCircleAvatar(avatarView, ImageUrlHelper.getFullUrl(bean.getUser().getAvatar()));
                // Identity 1 and identity 2 each pick their own badge drawable; any other value
                // clears the badge, so a recycled row keeps no stale badge.
                if (bean.getUser().getIdentity() == 1) {
                    avatarBadgeView.setImageResource(R.drawable.txk_grzb);
                } else if (bean.getUser().getIdentity() == 2) {
                    avatarBadgeView.setImageResource(R.drawable.txk_qyzb);
                } else {
                    avatarBadgeView.setImageDrawable(null);
                }
                UserDetailActivity.bindUserClick(avatarView, bean.getUser());
                UserDetailActivity.bindUserClick(userNameView, bean.getUser());
            }
            timeView.setText(TimeUtils.trimToDate(bean.getCreateTime()));
            contentView.setText(bean.getContent());

            //填充回复回复
            replyLayout.removeAllViews();
            // Each reply gets its own newly inflated row; for a reply without a user, the name
            // view of that fresh row is left unset.
            List<CommentReplyBean> list = bean.getReply();
            if (list == null || list.size() == 0) {
                //没有回复
                replyLayout.setVisibility(View.GONE);
            } else {
                replyLayout.setVisibility(View.VISIBLE);
                for (CommentReplyBean reply : list) {
                    View view = LayoutInflater.from(itemView.getContext()).inflate(R.layout.item_reply, replyLayout, false);
                    TextView userName = view.findViewById(R.id.tv_user_name);
                    TextView reply2 = view.findViewById(R.id.tv_reply);
                    if (reply.getUser() != null) {
                        userName.setText(reply.getUser().getNickname());
                    }
                    reply2.setText(reply.getContent());
                    replyLayout.addView(view);
                }

                // The extra row appears only when there are replies and replyNum is above 3, and
                // it shows the total count; for example, replyNum 5 formats reply_more with 5.
                if (bean.getReplyNum() > 3) {
                    View view = LayoutInflater.from(itemView.getContext()).inflate(R.layout.item_reply_more, replyLayout, false);
                    TextView moreText = view.findViewById(R.id.tv_more);
                    moreText.setText(String.format(itemView.getContext().getString(R.string.reply_more), bean.getReplyNum()));
                    replyLayout.addView(view);
                }
            }

            // isSnsComment chooses which reply list opens; bean is captured, so a click opens the
            // comment that was bound last.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isSnsComment) {
                        //表示点击的是微社区的评论
                        ReplyListActivity.startSnsCommentReplyList(v.getContext(), bean);
                    } else {
                        //其它地方，文章、作品、作品动态
                        ReplyListActivity.startCommentReplyList(v.getContext(), bean);
                    }
                }
            });

            praiseLayout.setCommentInfo(bean);

        }
    }

    /**
     * An inner class rather than a static one, so its click reads the adapter's listener at tap
     * time; setListener may therefore be called after rows are created.
     */
    public class MoreHolder extends RecyclerView.ViewHolder {

        public MoreHolder(@NonNull View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onMoreClick();
                    }
                }
            });
        }
    }

    public void setListener(OnMoreClickListener listener) {
        this.listener = listener;
    }

    public interface OnMoreClickListener {
        void onMoreClick();
    }

    /**
     * Does not notify; the new row layout takes effect when the list is next refreshed.
     */
    public void setHasHeader(boolean hasHeader) {
        this.hasHeader = hasHeader;
    }
}
