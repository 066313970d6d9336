/*
 * Feeds the news list RecyclerView, which can hold a banner row at position 0, then one row per
 * article, then a load-more footer. getItemViewType picks a numeric type from the position and
 * from each article's classId and showType. onCreateViewHolder turns that type into a holder
 * class, and onBindViewHolder dispatches on the holder's class. The banner row hosts a ViewPager2
 * driven by the nested NewsBannerAdapter. The fragment advances it through scrollBanner, which
 * reaches the pager through the last banner holder created.
 */
package com.fm.hy960.app.home.news;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import cn.ixtatia.base.ui.widget.loding.LoadMoreHolder;

import com.fm.hy960.R;
import com.fm.hy960.app.news.NewsDetailActivity;
import com.fm.hy960.bean.BannerBean;
import com.fm.hy960.bean.NewsBean;
import com.fm.hy960.widget.NewsPlayLayout;

import java.util.ArrayList;
import java.util.List;

import app.media4.AppRouter;
import app.media4.ImageLoader;
import app.media4.ImageUrlHelper;
import app.media4.TimeUtils;

public class NewsAdapter extends RecyclerView.Adapter {


    /**
     * loadMoreEnabled reserves a footer row after the articles. bannerEnabled only allows the
     * banner row, which also needs a non-empty banners list.
     */
    public boolean loadMoreEnabled = false;
    public boolean bannerEnabled = false;

    /**
     * Read by the footer when it is bound, so it must be set before the change that rebinds the
     * footer.
     */
    public boolean hasMore = false;

    public List<BannerBean> banners = new ArrayList<>();
    public List<NewsBean> newsList = new ArrayList<>();

    public NewsAdapter(boolean loadMoreEnabled, boolean bannerEnabled) {
        this.loadMoreEnabled = loadMoreEnabled;
        this.bannerEnabled = bannerEnabled;
    }

    /**
     * addData notifies only for a non-null list, so a null list is notified here to show the
     * cleared list.
     */
    public void setData(List<NewsBean> newsList) {
        this.newsList.clear();
        addData(newsList);
        if (newsList == null) {
            notifyDataSetChanged();
        }
    }

    /**
     * A null list changes nothing and triggers no redraw.
     */
    public void addData(List<NewsBean> newsList) {
        if (newsList != null) {
            this.newsList.addAll(newsList);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        // With no articles the adapter shows zero rows, which hides the banner and the footer too,
        // even when banners exist.
        if (newsList.size() == 0) {
            return 0;
        }

        // Example: 10 articles with the footer enabled and the banner shown give 10 + 1 + 1 = 12
        // rows.
        int count = newsList.size();
        if (loadMoreEnabled) {
            count += 1;
        }
        if (isBannerShown()) {
            count += 1;
        }
        return count;
    }

    // 3: banner, 2: load-more footer, 65-67: ad layouts by show type, 1: plain news
    @Override
    public int getItemViewType(int position) {

        // The banner row takes position 0 only when banners exist and the banner is enabled.
        if (isBannerShown()
                && position == 0) {
            return 3;
        }

        // The footer follows the last article. With 10 articles it sits at position 11 when the
        // banner is shown and at position 10 when it is not.
        if (loadMoreEnabled) {
            if (
                    (isBannerShown() && position == newsList.size() + 1) ||
                            (!isBannerShown() && position == newsList.size())
            ) {
                return 2;
            }
        }

        // Only articles with classId above 0 use an ad layout. For those, showType 1, 2 and 3 map
        // to 65, 66 and 67. Any other showType, or a classId of 0 or below, falls back to the
        // plain news row.
        NewsBean news = getItem(position);
        if (news.getClassId() > 0) {
            if (news.getShowType() == 2) {
                return 66;
            } else if (news.getShowType() == 1) {
                return 65;
            } else if (news.getShowType() == 3) {
                return 67;
            }
        }

        return 1;
    }

    /**
     * Turns an adapter position into a list index by skipping the banner row. With the banner
     * shown, position 3 reads index 2. It is valid only for article positions.
     */
    public NewsBean getItem(int position) {
        int index = position;
        if (isBannerShown()) {
            index = position - 1;
        }
        return newsList.get(index);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Dispatch goes by holder class, which must match the class onCreateViewHolder built for
        // each view type. The ad holders always use their bindNews variant here.
        if (holder instanceof NewsHolder) {
            ((NewsHolder) holder).bind(getItem(position));
        } else if (holder instanceof LoadMoreHolder) {
            LoadMoreHolder loadMoreHolder = (LoadMoreHolder) holder;
            loadMoreHolder.bind(loadMoreEnabled, hasMore);
        } else if (holder instanceof AdHolder) {
            ((AdHolder) holder).bindNews(getItem(position));
        } else if (holder instanceof NewsBannerHolder) {
            ((NewsBannerHolder) holder).setBanners(banners);
        } else if (holder instanceof AdImagesHolder) {
            ((AdImagesHolder) holder).bindNews(getItem(position));
        } else if (holder instanceof AdNewsHolder) {
            ((AdNewsHolder) holder).bindNews(getItem(position));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == 2) {
            holder = new LoadMoreHolder(parent);
        } else if (viewType == 3) {
            // The banner holder is kept so that scrollBanner can reach its pager. Creating another
            // banner holder replaces the reference.
            holder = bannerHolder = new NewsBannerHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_banner, parent, false));
        } else if (viewType == 65) {
            holder = new AdHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ad_single_image, parent, false));
        } else if (viewType == 66) {
            holder = new AdImagesHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ad_images, parent, false));
        } else if (viewType == 67) {
            holder = new AdNewsHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ad_news, parent, false));
        } else {
            holder = new NewsHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_news, parent, false));
        }
        return holder;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public class NewsHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView title;
        public TextView info;

        public NewsPlayLayout playLayout;

        public NewsHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_news_image);
            playLayout = itemView.findViewById(R.id.v_play);
            title = itemView.findViewById(R.id.tv_news_title);
            info = itemView.findViewById(R.id.tv_news_info);
        }

        public void bind(final NewsBean news) {
            if (news.getImage() != null) {
                ImageLoader.loadRounded6Dp(image, ImageUrlHelper.getFullUrl(news.getImage().getImage()));
            } else {
                ImageLoader.clearImage(image);
            }
            title.setText(news.getName());
            // When the article has no user, the nickname stays empty. The home_news_info format
            // string then combines nickname and date into a single info line.
            String nickname = "";
            if (news.getUser() != null) {
                nickname = news.getUser().getNickname();
            }
            String date = TimeUtils.trimToDate(news.getCreateTime());
            String infoText = String.format(itemView.getResources().getString(R.string.home_news_info), nickname, date);

            info.setText(infoText);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NewsDetailActivity.start(v.getContext(), news);
                }
            });

            // The play layout receives the whole bean, so it can decide from the article itself
            // what to show.
            playLayout.setNewsBean(news);
        }
    }

    /**
     * Both the flag and a non-empty banners list are needed. Every position calculation above
     * depends on this check.
     */
    public boolean isBannerShown() {
        return bannerEnabled && banners.size() > 0;
    }

    public NewsBannerHolder bannerHolder;

    /**
     * Does nothing until a banner row has been created.
     */
    public void scrollBanner() {
        if (bannerHolder != null) {
            bannerHolder.scrollToNext();
        }
    }

    /**
     * A null list leaves the current banners untouched. Row 0 is refreshed only when the banner
     * row is actually shown; turning the banner on or off relies on a later full refresh, such as
     * the one setData triggers.
     */
    public void setBanners(List<BannerBean> banners) {
        if (banners != null) {
            this.banners.clear();
            this.banners.addAll(banners);
            if (isBannerShown()) {
                notifyItemChanged(0);
            }
        }
    }

    public class NewsBannerHolder extends RecyclerView.ViewHolder {

        public ViewPager2 viewPager;
        public NewsBannerAdapter adapter;

        public NewsBannerHolder(@NonNull View itemView) {
            super(itemView);
            viewPager = itemView.findViewById(R.id.vp_banners);
            adapter = new NewsBannerAdapter();
            viewPager.setAdapter(adapter);
        }

        /**
         * Fewer than two pages means no scrolling. With 3 pages the order is 0 to 1 to 2, then
         * back to 0. The jump back is not animated, while forward steps are.
         */
        public void scrollToNext() {
            if (adapter.getItemCount() > 1) {
                if (viewPager.getCurrentItem() >= (adapter.getItemCount() - 1)) {
                    viewPager.setCurrentItem(0, false);
                } else {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                }
            }
        }

        /**
         * Hands the list to the inner adapter, which replaces its pages and redraws them.
         */
        public void setBanners(List<BannerBean> banners) {
            adapter.setData(banners);
        }
    }

    public class NewsBannerAdapter extends RecyclerView.Adapter {

        public List<BannerBean> banners = new ArrayList<>();

        /**
         * A null list empties the pager, and the redraw still happens.
         */
        public void setData(List<BannerBean> banners) {
            this.banners.clear();
            if (banners != null) {
                this.banners.addAll(banners);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return this.banners.size();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new NewsBannerItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_banner_page, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof NewsBannerItemHolder) {
                final BannerBean banner = banners.get(position);
                // A banner without an image clears the page image, so a reused page does not keep
                // the earlier picture.
                if (banner.getImage() != null) {
                    ImageLoader.loadPlain(((NewsBannerItemHolder) holder).image, ImageUrlHelper.getFullUrl(banner.getImage().getImage()));
                } else {
                    ImageLoader.clearImage(((NewsBannerItemHolder) holder).image);
                }
                ((NewsBannerItemHolder) holder).content.setText(banner.getName());
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppRouter.openContent(v.getContext(), banner.getJumpType(), banner.getJumpContent());
                    }
                });
            }
        }
    }

    public class NewsBannerItemHolder extends RecyclerView.ViewHolder {

        public ImageView image;
        public TextView content;
        public NewsBannerItemHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_banner_image);
            content = itemView.findViewById(R.id.tv_banner_content);
        }
    }

}
