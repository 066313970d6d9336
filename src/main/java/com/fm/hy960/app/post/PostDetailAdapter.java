/*
 * Lays out the post detail list: row 0 is the post itself, drawn by a holder chosen by whether it
 * is a repost, and the rows after it are comments followed by either an empty-comments placeholder
 * or a load-more footer. The post and comment list are plain fields set from outside through
 * setPost, setData, addData and prependComment, the last three of which refresh the whole list.
 * Both post holders extend BaseCommunityHolder, whose bind fills author, time, text and comment
 * count from the adapter's post; NormalHolder adds images and audio, and ShareHolder adds the
 * reposted item's cover and title.
 */
package com.fm.hy960.app.post;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.ixtatia.base.ui.widget.loding.LoadMoreHolder;

import com.fm.hy960.R;
import com.fm.hy960.app.comment.CommentAdapter;
import com.fm.hy960.app.news.NewsDetailActivity;
import com.fm.hy960.app.user.detail.UserDetailActivity;
import com.fm.hy960.bean.BasePostBean;
import com.fm.hy960.bean.BaseUserInfoBean;
import com.fm.hy960.bean.CommentBean;
import com.fm.hy960.widget.CircleRecordPlayerView;
import com.fm.hy960.widget.CommunityImageLayout;
import com.fm.hy960.widget.EllipsizeTextView;
import com.fm.hy960.widget.FollowAnchorLayout;

import java.util.ArrayList;
import java.util.List;

import app.media4.AppRouter;
import app.media4.ImageLoader;
import app.media4.ImageUrlHelper;
import app.media4.TimeUtils;

public class PostDetailAdapter extends RecyclerView.Adapter {

    /**
     * Read by every post holder at bind time; while it is null, row 0 gets no post view type.
     */
    public BasePostBean post = null;

    public List<CommentBean> comments = new ArrayList<>();

    /**
     * Passed to the load-more footer; the activity sets it before each data change.
     */
    public boolean hasMoreComments = false;

    public void setPost(BasePostBean postBean) {
        this.post = postBean;
    }

    // view types: 289 post, 290 repost, 273 no comments, 2 load more, 274 comment
    @Override
    public int getItemViewType(int position) {
        if (position == 0 && post != null) {
            // Any positive repost origin id marks the post as a repost, drawn by ShareHolder.
            if (post.getRepostOriginId() > 0) {
                return 290;
            }
            return 289;
        }
        // Checked before the footer test: with no comments the item count is 2, so position 1
        // would otherwise equal size + 1 and become the footer. Example: 0 comments give rows
        // post, placeholder; 3 comments give post, comments at 1 to 3, footer at 4.
        if (comments.size() == 0 && position == 1) {
            return 273;
        }
        if (position == comments.size() + 1) {
            return 2;
        }
        // Also reached for position 0 when post is null; onBindViewHolder then binds nothing there
        // because position - 1 is negative.
        return 274;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case 289:
                return new NormalHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_community_detail, parent, false));
            case 290:
                return new ShareHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_community_share_detail, parent, false));
            case 274:
                return new CommentAdapter.CommentHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment, parent, false));
            case 273:
                return new NewsDetailActivity.NoCommentHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_no_comment, parent, false));
            case 2:
                return new LoadMoreHolder(parent);
        }
        // Any unknown type falls back to a comment row.
        return new CommentAdapter.CommentHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment, parent, false));
    }

    /**
     * Index 0 of comments is list position 1, directly under the post.
     */
    public void prependComment(CommentBean commentBean) {
        comments.add(0, commentBean);
        notifyDataSetChanged();
    }

    public void updateFollowState(BaseUserInfoBean userInfo) {
        // Acts only when the given user is the post's author: the follow state is copied onto the
        // post's user and row 0 is rebound.
        if (post.getUser() != null && post.getUser().getId() == userInfo.getId()) {
            post.getUser().setIs_follow(userInfo.getIs_follow());
            notifyItemChanged(0);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof BaseCommunityHolder) {
            ((BaseCommunityHolder) holder).bind();
        } else if (holder instanceof LoadMoreHolder) {
            ((LoadMoreHolder) holder).bind(true, hasMoreComments);
        } else if (holder instanceof CommentAdapter.CommentHolder) {
            // Skips a comment holder at position 0, which occurs when no post is set.
            if (position - 1 >= 0) {
                ((CommentAdapter.CommentHolder) holder).bind(comments.get(position - 1), true);
            }
        }
    }

    @Override
    public int getItemCount() {
        // One row for the post plus one extra row that is the placeholder when comments are empty
        // and the footer otherwise, so 5 comments make 7 rows.
        return comments.size() + 2;
    }

    public abstract class BaseCommunityHolder extends RecyclerView.ViewHolder {

        public FollowAnchorLayout followLayout;

        public TextView nameView;

        public ImageView avatarView;

        public ImageView identityWkView;

        public TextView timeView;

        public TextView commentCountView;

        public EllipsizeTextView contentView;

        public BaseCommunityHolder(@NonNull View itemView) {
            super(itemView);
            followLayout = itemView.findViewById(R.id.v_follow);
            nameView = itemView.findViewById(R.id.tv_user_name);
            avatarView = itemView.findViewById(R.id.iv_user_avatar);
            identityWkView = itemView.findViewById(R.id.iv_user_avatar_wk);
            timeView = itemView.findViewById(R.id.tv_time);
            commentCountView = itemView.findViewById(R.id.tv_comment_count);
            contentView = itemView.findViewById(R.id.tv_content);
            // The hint is the ellipsis character followed by the "more" string; the span starts at
            // index 1 so only the text after the ellipsis is colored.
            String more = itemView.getResources().getString(R.string.community_item_more);
            SpannableString ellipsizeHint = new SpannableString("…" + more);
            ellipsizeHint.setSpan(new ForegroundColorSpan(ContextCompat.getColor(itemView.getContext(),
                    R.color.color_anchor_follow)), 1, ellipsizeHint.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            contentView.setEllipsizeText(ellipsizeHint, 0);
        }

        public void bind() {
            // Reads the adapter's post field rather than per-holder data, since the list has a
            // single post row.
            final BasePostBean postBean = post;
            if (post == null) {
                return;
            }
            if (postBean.getUser() != null) {
                followLayout.setUserInfo(postBean.getUser());
                nameView.setText(postBean.getUser().getNickname());
                ImageLoader.loadCircleAvatar(avatarView, ImageUrlHelper.getFullUrl(postBean.getUser().getAvatar()));
                // Identity 1 and 2 pick different badge drawables; any other value leaves the
                // badge view as it already is.
                if (postBean.getUser().getIdentity() == 1) {
                    identityWkView.setImageResource(R.drawable.txk_grzb);
                } else if (postBean.getUser().getIdentity() == 2) {
                    identityWkView.setImageResource(R.drawable.txk_qyzb);
                }
                UserDetailActivity.bindUserClick(avatarView, postBean.getUser());
                UserDetailActivity.bindUserClick(nameView, postBean.getUser());
            }

            timeView.setText(TimeUtils.getRelativeTime(postBean.getCreateTime()));
            // Empty or null text hides the content view entirely.
            if (TextUtils.isEmpty(postBean.getContent())) {
                contentView.setVisibility(View.GONE);
            } else {
                contentView.setVisibility(View.VISIBLE);
                contentView.setText(postBean.getContent());
            }
            commentCountView.setText(String.format(itemView.getContext().getString(R.string.post_detail_comment_count), postBean.getCommentNum()));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the post opens another detail screen with the same post and typeFlag
                    // false, so that screen's share dialog offers reporting rather than deletion.
                    PostDetailActivity.startWithInfo(v.getContext(), postBean, false);
                }
            });
        }
    }

    public class NormalHolder extends BaseCommunityHolder {

        public CommunityImageLayout imageLayout;

        public CircleRecordPlayerView recordView;

        public NormalHolder(@NonNull View itemView) {
            super(itemView);
            imageLayout = itemView.findViewById(R.id.v_images);
            recordView = itemView.findViewById(R.id.v_record);
        }

        @Override
        public void bind() {
            super.bind();
            final BasePostBean postBean = post;
            if (post == null) {
                return;
            }
            // The image grid shows only for a non-empty list; a null or empty list hides it.
            if (postBean.getImages() != null && !postBean.getImages().isEmpty()) {
                imageLayout.setVisibility(View.VISIBLE);
                imageLayout.setImageUrls(postBean.getImages());
            } else {
                imageLayout.setVisibility(View.GONE);
            }
            // A null audio address hides the player; any non-null value, even an empty one, shows
            // it.
            if (postBean.getAudioAddress() == null) {
                recordView.setVisibility(View.GONE);
            } else {
                recordView.setVisibility(View.VISIBLE);
                recordView.setAudioInfo(postBean.getAudioAddress());
            }
        }
    }

    public class ShareHolder extends BaseCommunityHolder {

        public ImageView shareImage;

        public TextView shareTitle;

        public ShareHolder(@NonNull View itemView) {
            super(itemView);
            shareImage = itemView.findViewById(R.id.iv_share_image);
            shareTitle = itemView.findViewById(R.id.tv_share_title);
        }

        @Override
        public void bind() {
            super.bind();
            final BasePostBean postBean = post;
            if (post == null) {
                return;
            }
            // Without an origin image the view is cleared so no earlier image stays visible.
            if (postBean.getRepostOriginImage() != null) {
                ImageLoader.loadLiveRounded4Dp(shareImage, ImageUrlHelper.getFullUrl(postBean.getRepostOriginImage().getImage()));
            } else {
                ImageLoader.clearImage(shareImage);
            }
            shareTitle.setText(postBean.getRepostOriginName());
            itemView.findViewById(R.id.v_share_bg).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the reposted item through AppRouter using its origin type and id.
                    AppRouter.openItem(v.getContext(), postBean.getRepostOrigin(), postBean.getRepostOriginId());
                }
            });
        }
    }


    /**
     * Clears before appending, so setData(null) leaves an empty list and therefore the placeholder
     * row.
     */
    public void setData(List<CommentBean> newData) {
        comments.clear();
        addData(newData);
    }

    public void setHasMore(boolean hasMore) {
        hasMoreComments = hasMore;
    }

    /**
     * A null list adds nothing but still triggers a full refresh.
     */
    public void addData(List<CommentBean> newData) {
        if (newData != null) {
            comments.addAll(newData);
        }
        notifyDataSetChanged();
    }

}
