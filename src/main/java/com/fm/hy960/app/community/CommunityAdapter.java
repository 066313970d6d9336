/*
 * Feeds a RecyclerView with community posts, ad entries and an optional trailing load-more row.
 * getItemViewType picks a numeric type for each position, and onCreateViewHolder inflates the
 * holder for that type. onBindViewHolder then hands the position to the holder, which reads the
 * post from the shared data list. Post holders share user, time, content and action-bar binding
 * through BaseCommunityHolder, and they fire the delete and share listeners set by the owner. The
 * manager flag, hasMore and showLoadMore are read at bind time, so changing them takes effect on
 * the next rebind. addData, setData and updateFollow each end in notifyDataSetChanged.
 */
package com.fm.hy960.app.community;

import android.text.Spannable;
import android.text.SpannableString;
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
import com.fm.hy960.app.home.news.AdHolder;
import com.fm.hy960.app.home.news.AdImagesHolder;
import com.fm.hy960.app.home.news.AdNewsHolder;
import com.fm.hy960.app.post.PostDetailActivity;
import com.fm.hy960.app.user.detail.UserDetailActivity;
import com.fm.hy960.bean.BasePostBean;
import com.fm.hy960.bean.BaseUserInfoBean;
import com.fm.hy960.bean.PostListBean;
import com.fm.hy960.widget.CircleRecordPlayerView;
import com.fm.hy960.widget.CommunityImageLayout;
import com.fm.hy960.widget.CountCommunityLayout;
import com.fm.hy960.widget.EllipsizeTextView;
import com.fm.hy960.widget.FollowAnchorLayout;
import com.fm.hy960.widget.PraiseCommunityLayout;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.functions.Function;

import app.media4.AppRouter;
import app.media4.ImageLoader;
import app.media4.ImageUrlHelper;
import app.media4.TimeUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class CommunityAdapter extends RecyclerView.Adapter {

    /**
     * Backing list read by every holder. Positions 0 to size-1 are entries, and the load-more row,
     * when shown, sits at index size, one past the end.
     */
    public List<PostListBean> data;

    /**
     * Passed to the load-more row together with showLoadMore when that row binds.
     */
    public boolean hasMore;

    /**
     * When true, post rows show the delete control, and the post detail screen is opened with this
     * flag.
     */
    public boolean manager;

    //true 代表i有加载更多 false 无加载更多
    public boolean showLoadMore;

    /**
     * Both listeners may stay null; the click handlers check for null and then do nothing.
     */
    public OnDeleteClickListener deleteListener;

    public OnShareClickListener shareListener;


    public int selectedIndex = -1;

    /**
     * Starts empty with hasMore and manager off. No method here changes showLoadMore after
     * construction.
     */
    public CommunityAdapter(boolean showLoadMore) {
        data = new ArrayList<>();
        hasMore = false;
        manager = false;
        this.showLoadMore = showLoadMore;
    }

    public void setShareListener(OnShareClickListener shareListener) {
        this.shareListener = shareListener;
    }

    public void setDeleteListener(OnDeleteClickListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public void setHasMore(boolean b) {
        hasMore = b;
    }

    public void setManager(Boolean manager) {
        this.manager = manager;

    }

    /**
     * Null input leaves the list as it is but still refreshes the whole view. Entries are appended
     * as given, so an item added twice appears twice.
     */
    public void addData(List<PostListBean> nData) {
        if (nData != null) {
            data.addAll(nData);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (data.size() == 0) {
            return 0;
        } else {
            return showLoadMore ? (data.size() + 1) : data.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (data.size() > 0) {
            if (showLoadMore && position == data.size()) {
                //加载更多
                return 2;
            } else {
                PostListBean postListBean = data.get(position);
                //广告
                if ("ad".equals(postListBean.getItemType())) {
                    if (postListBean.getShowType() == 2) {
                        return 66;
                    }
                    if (postListBean.getShowType() == 1) {
                        return 65;
                    }
                    if (postListBean.getShowType() == 3) {
                        return 67;

                    }

                }
                if (postListBean.getRepostOriginId() > 0) {
                    return 290;
                }
                return 289;
            }
        }
        return 289;
    }


    /**
     * Plain post row, which adds an image grid and an audio player to the shared fields.
     */
    public class NormalHolder extends BaseCommunityHolder {
        public CommunityImageLayout imageLayout;

        public CircleRecordPlayerView recordPlayer;

        public NormalHolder(@NonNull View itemView) {
            super(itemView);
            imageLayout = itemView.findViewById(R.id.v_images);
            recordPlayer = itemView.findViewById(R.id.v_record);
        }

        @Override
        public void bind(int position) {
            super.bind(position);
            BasePostBean post = data.get(position);
            if (post == null) {
                return;
            }
            //图片
            if (post.getImages() == null || post.getImages().isEmpty()) {
                imageLayout.setVisibility(View.GONE);
            } else {
                imageLayout.setVisibility(View.VISIBLE);
                //图片没变就不刷新了

                if (!post.getImages().get(0).getImage().equals(imageLayout.getTag())) {
                    imageLayout.setImageUrls(post.getImages());
                    imageLayout.setTag(post.getImages().get(0).getImage());
                }
            }
            //音频
            if (post.getAudioAddress() == null) {
                recordPlayer.setVisibility(View.GONE);
            } else {
                recordPlayer.setVisibility(View.VISIBLE);
                recordPlayer.setAudioInfo(post.getAudioAddress());
            }
        }
    }

    /**
     * Repost row, which shows the original item's image and name and opens that original when its
     * card is tapped.
     */
    public class ShareHolder extends BaseCommunityHolder {
        public ImageView shareImage;

        public TextView shareTitle;

        public ShareHolder(@NonNull View itemView) {
            super(itemView);
            shareImage = itemView.findViewById(R.id.iv_share_image);
            shareTitle = itemView.findViewById(R.id.tv_share_title);
        }

        @Override
        public void bind(int position) {
            super.bind(position);

            BasePostBean post = data.get(position);
            if (post == null) {
                return;
            }
            // A missing origin image clears the view, so a recycled row does not keep the previous
            // post's picture.
            if (post.getRepostOriginImage() != null) {
                ImageLoader.loadLiveRounded4Dp(shareImage, ImageUrlHelper.getFullUrl(post.getRepostOriginImage().getImage()));
            } else {
                ImageLoader.clearImage(shareImage);
            }
            shareTitle.setText(post.getRepostOriginName());
            // The listener is replaced on each bind, so it always captures the post now at this
            // position.
            itemView.findViewById(R.id.v_share_bg).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppRouter.openItem(v.getContext(), post.getRepostOrigin(), post.getRepostOriginId());
                }
            });
        }
    }

    /**
     * Shared part of the post rows: it finds the common views once in the constructor, and bind,
     * which subclasses call first, fills in user, time, content and the action bar.
     */
    public abstract class BaseCommunityHolder extends RecyclerView.ViewHolder {


        public FollowAnchorLayout followLayout;

        public TextView nameView;

        public ImageView avatarView;

        public ImageView identityView;

        public TextView timeView;

        public EllipsizeTextView contentView;

        public PraiseCommunityLayout praiseLayout;

        public CountCommunityLayout commentLayout;

        public CountCommunityLayout shareLayout;

        public CountCommunityLayout deleteLayout;

        public BaseCommunityHolder(@NonNull View itemView) {
            super(itemView);
            followLayout = itemView.findViewById(R.id.v_follow);
            nameView = itemView.findViewById(R.id.tv_user_name);
            avatarView = itemView.findViewById(R.id.iv_user_avatar);
            identityView = itemView.findViewById(R.id.iv_user_avatar_wk);
            timeView = itemView.findViewById(R.id.tv_time);
            contentView = itemView.findViewById(R.id.tv_content);

            // Content is capped at two lines. When it is cut, the text ends in an ellipsis plus
            // the localized more word, and the span starts at index 1 so only the word is colored.
            // For a four-character word, the string is five long and the span covers 1 to 5.
            contentView.setMaxLines(2);
            String more = itemView.getResources().getString(R.string.community_item_more);
            String moreStr = "…" + more;
            SpannableString moreString = new SpannableString(moreStr);
            moreString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(itemView.getContext(), R.color.color_anchor_follow)), 1, moreString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            contentView.setMoreText(moreString, 0);

            praiseLayout = itemView.findViewById(R.id.v_praise);
            commentLayout = itemView.findViewById(R.id.v_comment);
            shareLayout = itemView.findViewById(R.id.v_share);
            deleteLayout = itemView.findViewById(R.id.v_delete);

        }


        public void bind(int position) {
            BasePostBean post = data.get(position);
            if (post == null) {
                return;
            }
            //用户
            if (post.getUser() != null) {
                followLayout.setUserInfoInList(post.getUser());
                nameView.setText(post.getUser().getNickname());
                ImageLoader.loadCircleAvatar(avatarView, ImageUrlHelper.getFullUrl(post.getUser().getAvatar()));
                // Identity 1 and 2 pick two badge images; any other value clears the badge, so a
                // reused row drops the old one.
                if (post.getUser().getIdentity()==1) {
                    identityView.setImageResource(R.drawable.txk_grzb);
                } else if(post.getUser().getIdentity()==2){
                    identityView.setImageResource(R.drawable.txk_qyzb);
                } else {
                    identityView.setImageDrawable(null);
                }

                UserDetailActivity.bindUserClick(avatarView, post.getUser());

                UserDetailActivity.bindUserClick(nameView, post.getUser());
            }
            //时间
            timeView.setText(TimeUtils.getRelativeTime(post.getCreateTime()));
            //内容
            if (TextUtils.isEmpty(post.getContent())) {
                contentView.setVisibility(View.GONE);
            } else {
                contentView.setVisibility(View.VISIBLE);
                contentView.setText(post.getContent());
            }
            //互动点击

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The detail screen gets the post and the adapter's current manager flag.
                    PostDetailActivity.startWithInfo(v.getContext(), post, manager);
                }
            });
            praiseLayout.setPraiseInfo(post);
            commentLayout.setCountInfo(1, post);
            shareLayout.setCountInfo(2, post);
            // Each bind installs fresh listeners that capture this post, so taps on a reused row
            // act on the current post.
            shareLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (shareListener != null) {
                        shareListener.onShare(post);
                    }
                }
            });
            // Delete is visible only in manager mode, but its info and listener are bound either
            // way.
            if (manager) {

                deleteLayout.setVisibility(View.VISIBLE);
            } else {

                deleteLayout.setVisibility(View.GONE);
            }
            deleteLayout.setCountInfo(3, post);
            deleteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (deleteListener != null) {
                        deleteListener.onDelete(post);
                    }
                }
            });
        }
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Types not listed, including 289, fall to the default plain post row. The load-more
        // holder builds its own view from the parent.
        switch (viewType) {
            case 2:

                return new LoadMoreHolder(parent);

            case 290:
                return new ShareHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_community_share, parent, false));
            case 65:
                return new AdHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ad_single_image, parent, false));
            case 66:
                return new AdImagesHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ad_images, parent, false));
            case 67:
                return new AdNewsHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ad_news, parent, false));
            default:
                return new NormalHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_community, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Holders are matched by class, not by type code. The load-more row gets the flags instead
        // of a position, and the ad holders get the post object directly.
        if (holder instanceof NormalHolder) {
            ((NormalHolder) holder).bind(position);
        } else if (holder instanceof ShareHolder) {
            ((ShareHolder) holder).bind(position);
        } else if (holder instanceof LoadMoreHolder) {
            ((LoadMoreHolder) holder).bind(showLoadMore, hasMore);
        } else if (holder instanceof AdHolder) {
            ((AdHolder) holder).bindPost(data.get(position));
        } else if (holder instanceof AdImagesHolder) {
            ((AdImagesHolder) holder).bindPost(data.get(position));
        } else if (holder instanceof AdNewsHolder) {
            ((AdNewsHolder) holder).bindPost(data.get(position));
        }

    }

    /**
     * Clearing before addData means a null list empties the adapter, with one refresh at the end.
     */
    public void setData(List<PostListBean> nData){
        data.clear();
        addData(nData);
    }

    /**
     * Sets the follow flag on every loaded post whose author id equals the given user's, then
     * refreshes on the main thread. The loop runs on an io thread over the same list the adapter
     * shows and changes the user objects in place. synchronized covers only building the chain,
     * and errors reach the empty onError.
     */
    public synchronized void updateFollow(final BaseUserInfoBean userInfoBean){
        Flowable.just(data).map(new Function<List<PostListBean>,List<PostListBean>>() {
            @Override
            public List<PostListBean> apply(List<PostListBean> input) throws Exception {
                for (BasePostBean b:input) {
                    if (b.getUser()!=null && b.getUser().getId()==userInfoBean.getId()) {
                        b.getUser().setIs_follow(userInfoBean.getIs_follow());
                    }
                }
                return input;
            }
        }).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(new io.reactivex.subscribers.DisposableSubscriber<List<PostListBean>>(){

                @Override
                public void onComplete() {

                }

                @Override
                public void onError(Throwable t) {

                }

                @Override
                public void onNext(List<PostListBean> postListBeans) {
                    notifyDataSetChanged();
                }
            });
    }




    /**
     * Called with the row's post when its delete control is tapped; the owner decides what
     * deleting does.
     */
    public interface OnDeleteClickListener {
        void onDelete(BasePostBean post);
    }

    /**
     * Called with the row's post when its share count area is tapped.
     */
    public interface OnShareClickListener {
        void onShare(BasePostBean post);
    }


}
