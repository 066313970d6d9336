/*
 * Builds a RecyclerView list of news rows, with an optional banner row at position 0 and an
 * optional load-more footer after the last news row. getItemCount, getItemViewType and getItem all
 * share one layout, in which a shown banner shifts every news row down by one, so any change to
 * the layout must be made in all three. The banner row hosts its own ViewPager2 adapter, filled
 * from banners, and scrollBanner advances it through the holder saved when that row was created.
 * News with a positive classId are drawn by AdHolder or AdImagesHolder, chosen by showType, and
 * all other news by NewsHolder.
 */
package com.fm.hy960.app.search.all;

import android.content.Context;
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
import com.fm.hy960.app.home.news.AdHolder;
import com.fm.hy960.app.home.news.AdImagesHolder;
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

public class NewAllAdapter extends RecyclerView.Adapter {
	/**
	 * When true, one footer row is added after the news rows; noMore is only handed to that footer
	 * when it is bound.
	 */
	public boolean loadMoreEnabled = false;
	public boolean bannerEnabled = false;
	public boolean noMore = false;

	public NewAllAdapter(boolean loadMoreEnabled, boolean bannerEnabled) {
		this.loadMoreEnabled = loadMoreEnabled;
		this.bannerEnabled = bannerEnabled;
	}

	/**
	 * Appends and rebinds the whole list; a null list is ignored and sends no notification.
	 */
	public void addData(List<NewsBean> newsBeanList) {
		if (newsBeanList != null) {
			newsList.addAll(newsBeanList);
			notifyDataSetChanged();
		}
	}

	public List<BannerBean> banners = new ArrayList<>();
	public List<NewsBean> newsList = new ArrayList<>();

	@Override
	public int getItemCount() {
		// An empty news list gives zero rows even when the banner and footer are enabled, so
		// neither can show alone. Example: 10 news with banner and load-more gives 12 rows.
		if (newsList.size() == 0) {
			return 0;
		}
		int count = newsList.size();
		if (loadMoreEnabled) {
			count = count + 1;
		}
		if (hasBanner()) {
			count++;
		}
		return count;
	}

	/**
	 * Needs both the flag and at least one banner; either alone shows no banner row.
	 */
	public boolean hasBanner() {
		return bannerEnabled && banners.size() > 0;
	}

	/**
	 * Holds the most recently created banner holder, or null until one is created; scrollBanner
	 * depends on it.
	 */
	public NewsBannerHolder bannerHolder;
	/**
	 * View types 2 (footer) and 3 (banner) are written as literals in getItemViewType and
	 * onCreateViewHolder, so both places must change together.
	 */
	public final static int TYPE_NORMAL_NEWS = 1;
	public final static int TYPE_TOPIC_NEWS = 65;
	public final static int TYPE_TOPIC_NEWS_BIG = 66;

	@Override
	public int getItemViewType(int position) {
		int adjustedPosition = position;
		if (hasBanner() && adjustedPosition == 0) {
			return 3;
		}
		if (loadMoreEnabled) {
			// The footer sits right after the last news row. Example: 10 news gives the footer at
			// position 11 with a banner and at 10 without one.
			if (hasBanner() && adjustedPosition == newsList.size() + 1) {
				return 2;
			}
			if (!hasBanner() && adjustedPosition == newsList.size()) {
				return 2;
			}
		}
		NewsBean news = getItem(adjustedPosition);
		// A positive classId picks one of the topic types, and showType 2 picks the big variant.
		if (news.getClassId() > 0) {
			if (news.getShowType() == 2) {
				return TYPE_TOPIC_NEWS_BIG;
			}
			return TYPE_TOPIC_NEWS;
		}
		return TYPE_NORMAL_NEWS;
	}

	public NewsBean getItem(int position) {
		int adjustedPosition = position;
		// Example: with a banner, position 1 maps to newsList index 0; without one, position 1
		// maps to index 1.
		if (hasBanner()) {
			// the banner occupies position 0
			adjustedPosition--;
		}
		return newsList.get(adjustedPosition);
	}

	public class NewsHolder extends RecyclerView.ViewHolder {
		public ImageView cover;
		public NewsPlayLayout playLayout;
		public TextView title;
		public TextView info;

		public NewsHolder(@NonNull View itemView) {
			super(itemView);
			cover = itemView.findViewById(R.id.iv_news_image);
			playLayout = itemView.findViewById(R.id.v_play);
			title = itemView.findViewById(R.id.tv_news_title);
			info = itemView.findViewById(R.id.tv_news_info);
		}

		public void bind(NewsBean bean) {
			if (bean.getImage() != null) {
				ImageLoader.loadRounded6Dp(cover, ImageUrlHelper.getFullUrl(bean.getImage().getImage()));
			} else {
				// Clears the cover so a recycled view does not keep the previous item's image.
				ImageLoader.clearImage(cover);
			}
			title.setText(bean.getName());
			// An item with no user shows an empty nickname in the info text.
			String nickName = "";
			if (bean.getUser() != null) {
				nickName = bean.getUser().getNickname();
			}
			String infoString = String.format(itemView.getResources().getString(R.string.home_news_info),
					nickName,
					TimeUtils.trimToDate(bean.getCreateTime()));
			info.setText(infoString);
			// The listener is set again on each bind, so it always opens the bean currently bound
			// to this view.
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NewsDetailActivity.start(v.getContext(), bean);
				}
			});
			playLayout.setNewsBean(bean);
		}
	}

	/**
	 * Does nothing until the banner row has been created at least once.
	 */
	public void scrollBanner() {
		if (bannerHolder != null) {
			bannerHolder.nextPage();
		}
	}

	public class NewsBannerHolder extends RecyclerView.ViewHolder {
		public ViewPager2 pager;
		public NewsBannerAdapter bannerAdapter;

		public NewsBannerHolder(@NonNull View itemView) {
			super(itemView);
			pager = itemView.findViewById(R.id.vp_banners);
			bannerAdapter = new NewsBannerAdapter();
			pager.setAdapter(bannerAdapter);
		}

		public void nextPage() {
			// With zero or one page nothing moves. From the last page it jumps to page 0 without
			// animation. Example: with 3 pages, current page 2 goes to 0, and current page 1 goes
			// to 2.
			if (bannerAdapter.getItemCount() > 1) {
				if (pager.getCurrentItem() >= (bannerAdapter.getItemCount() - 1)) {
					pager.setCurrentItem(0, false);
				} else {
					pager.setCurrentItem(pager.getCurrentItem() + 1);
				}
			}
		}

		public void bindBanners(List<BannerBean> banners) {
			bannerAdapter.setData(banners);
		}
	}

	/**
	 * A null list is ignored. If the banner row appears or disappears, every position shifts by
	 * one, so the whole list is refreshed; otherwise only row 0 is rebound.
	 */
	public void setBanners(List<BannerBean> banners) {
		if (banners != null) {
			boolean hadBanner = hasBanner();
			this.banners.clear();
			this.banners.addAll(banners);
			if (hadBanner != hasBanner()) {
				notifyDataSetChanged();
			} else if (hasBanner()) {
				notifyItemChanged(0);
			}
		}
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		int adjustedPosition = position;
		// Holders backed by news go through getItem, so the banner offset is applied in one place.
		if (holder instanceof NewsHolder) {
			((NewsHolder) holder).bind(getItem(adjustedPosition));
		} else if (holder instanceof LoadMoreHolder) {
			((LoadMoreHolder) holder).bind(loadMoreEnabled, noMore);
		} else if (holder instanceof AdHolder) {
			((AdHolder) holder).bindNews(getItem(adjustedPosition));
		} else if (holder instanceof NewsBannerHolder) {
			((NewsBannerHolder) holder).bindBanners(banners);
		} else if (holder instanceof AdImagesHolder) {
			((AdImagesHolder) holder).bindNews(getItem(adjustedPosition));
		}
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		Context context = parent.getContext();
		// Any type not listed falls through to a normal news row.
		switch (viewType) {
			case TYPE_NORMAL_NEWS:
			default:
				return new NewsHolder(LayoutInflater.from(context).inflate(R.layout.item_news, parent, false));
			case 2:
				return new LoadMoreHolder(parent);
			case 3:
				// Kept so scrollBanner can reach the pager later.
				bannerHolder = new NewsBannerHolder(LayoutInflater.from(context).inflate(R.layout.item_banner, parent, false));
				return bannerHolder;
			case 65:
				return new AdHolder(LayoutInflater.from(context).inflate(R.layout.item_ad_single_image, parent, false));
			case 66:
				return new AdImagesHolder(LayoutInflater.from(context).inflate(R.layout.item_ad_images, parent, false));
		}
	}

	/**
	 * addData does not notify for a null list, so this branch refreshes the now-empty list itself.
	 */
	public void setData(List<NewsBean> list) {
		newsList.clear();
		addData(list);
		if (list == null) {
			notifyDataSetChanged();
		}
	}


	/**
	 * Feeds the banner pager with one page per banner, using a single page layout.
	 */
	public class NewsBannerAdapter extends RecyclerView.Adapter {
		public List<BannerBean> banners = new ArrayList<>();


		@Override
		public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
			if (holder instanceof NewsBannerItemHolder) {
				final BannerBean banner = banners.get(position);
				if (banner.getImage() != null) {
					ImageLoader.loadPlain(((NewsBannerItemHolder) holder).image, ImageUrlHelper.getFullUrl(banner.getImage().getImage()));
				} else {
					ImageLoader.clearImage(((NewsBannerItemHolder) holder).image);
				}
				((NewsBannerItemHolder) holder).content.setText(banner.getName());
				holder.itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A tap on a page opens content by the banner's jump type and jump
						// content.
						AppRouter.openContent(v.getContext(), banner.getJumpType(), banner.getJumpContent());
					}
				});
			}
		}

		/**
		 * A null list leaves the pager empty, and the pager is always refreshed.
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
			return banners.size();
		}

		@NonNull
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			return new NewsBannerItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_banner_page, parent, false));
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

	/**
	 * Takes effect the next time the footer row is bound.
	 */
	public void setNoMore(boolean b) {
		this.noMore = b;
	}

}
