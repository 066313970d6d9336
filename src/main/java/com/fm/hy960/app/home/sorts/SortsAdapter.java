/*
 * Adapter for a vertical list of categories. Each row shows its name, up to three works (each with
 * cover, title and tip) and a "more" link to SortsDetailActivity. Rows come from setData. An
 * optional footer row, chosen once in the constructor, is drawn by LoadMoreHolder using the
 * loadFailed flag. Each SortsHolder bind first resets all three slots and then fills them from the
 * category's work list, so a recycled row never keeps a previous category's covers, tips or click
 * targets.
 */
package com.fm.hy960.app.home.sorts;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.ixtatia.base.ui.widget.loding.LoadMoreHolder;

import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.fm.hy960.R;
import com.fm.hy960.app.sorts.SortsDetailActivity;
import com.fm.hy960.app.work.WorkDetailActivity;
import com.fm.hy960.bean.TabChildBean;
import com.fm.hy960.bean.WorkBean;

import java.util.ArrayList;
import java.util.List;

import app.media4.ImageLoader;
import app.media4.ImageUrlHelper;

class SortsAdapter extends RecyclerView.Adapter {

    private List<TabChildBean> items = new ArrayList<>();
    /**
     * Fixed at construction; when true, the footer takes the position just past the last item.
     */
    private boolean hasLoadMore = false;
    /**
     * Read only when the footer is bound, so a change shows up at the next rebind, such as the one
     * setData triggers.
     */
    private boolean loadFailed = false;

    public SortsAdapter(boolean hasMore) {
        hasLoadMore = hasMore;
    }

    @Override
    public int getItemCount() {
        // An empty list shows nothing, not even the footer. With 0 items the count is 0; with 5
        // items and a footer it is 6.
        if (items.size() == 0) return 0;
        if (hasLoadMore) {
            return items.size() + 1;
        }
        return items.size();
    }

    // 2 is the load-more footer, 7 a sort row
    @Override
    public int getItemViewType(int position) {
        // With 5 items and a footer, positions 0 to 4 are rows, and position 5 equals items.size()
        // and gets the footer type.
        if (hasLoadMore && position == items.size()) {
            return 2;
        }
        return 7;
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder class rather than the view type; onCreateViewHolder makes the
        // two match.
        if (holder instanceof SortsHolder) {
            ((SortsHolder) holder).bind(items.get(position));
        } else if (holder instanceof LoadMoreHolder) {
            ((LoadMoreHolder) holder).bind(hasLoadMore, loadFailed);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        if (viewType == 2) {
            return new LoadMoreHolder(viewGroup);
        } else {
            return new SortsHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_sorts, viewGroup, false));
        }

    }

    /**
     * Replaces the whole list, treating null as empty; the footer flags are left unchanged.
     */
    void setData(List<TabChildBean> children) {
        items.clear();
        if (children != null) {
            items.addAll(children);
        }
        notifyDataSetChanged();
    }


    class SortsHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView moreText;
        ImageView moreIcon;

        ImageView firstImage;
        ImageView secondImage;
        ImageView thirdImage;

        TextView firstTitle;
        TextView secondTitle;
        TextView thirdTitle;

        TextView firstTip;
        TextView secondTip;
        TextView thirdTip;

        public SortsHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_sort_title);
            moreText = itemView.findViewById(R.id.tv_sort_more);
            firstTitle = itemView.findViewById(R.id.tv_title_first);
            secondTitle = itemView.findViewById(R.id.tv_title_second);
            thirdTitle = itemView.findViewById(R.id.tv_title_third);

            moreIcon = itemView.findViewById(R.id.iv_sort_more);
            firstImage = itemView.findViewById(R.id.iv_first);
            secondImage = itemView.findViewById(R.id.iv_second);
            thirdImage = itemView.findViewById(R.id.iv_third);

            firstTip = itemView.findViewById(R.id.iv_top_first);
            secondTip = itemView.findViewById(R.id.iv_top_second);
            thirdTip = itemView.findViewById(R.id.iv_top_third);
        }

        void bind(final TabChildBean bean) {
            titleView.setText(bean.getName());
            // The icon and the text below both open the same detail screen for this category.
            moreIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SortsDetailActivity.start(itemView.getContext(), bean);
                }
            });

            moreText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SortsDetailActivity.start(itemView.getContext(), bean);
                }
            });

            //初始化
            ImageLoader.clearImage(firstImage);
            // Holders are reused, so without this reset a row with fewer than three works would
            // still show images, tips, titles and click listeners left over from the row bound
            // before it.
            firstImage.setVisibility(View.INVISIBLE);
            ImageLoader.clearImage(secondImage);
            secondImage.setVisibility(View.INVISIBLE);
            ImageLoader.clearImage(thirdImage);
            thirdImage.setVisibility(View.INVISIBLE);
            firstTip.setVisibility(View.GONE);
            secondTip.setVisibility(View.GONE);
            thirdTip.setVisibility(View.GONE);
            firstImage.setOnClickListener(null);
            secondImage.setOnClickListener(null);
            thirdImage.setOnClickListener(null);
            firstTitle.setText("");
            secondTitle.setText("");
            thirdTitle.setText("");

            List<WorkBean> works = bean.getProCollection();
            if (works != null) {
                // The "more" views are shown only when the category has at least three works.
                if (works.size() >= 3) {
                    moreIcon.setVisibility(View.VISIBLE);
                    moreText.setVisibility(View.VISIBLE);
                } else {
                    moreIcon.setVisibility(View.GONE);
                    moreText.setVisibility(View.GONE);
                }
                // Slot counter: work 0 goes to the first slot, work 1 to the second and work 2 to
                // the third.
                int i = 0;
                for (final WorkBean item : works) {
                    if (i == 0) {
                        firstImage.setVisibility(View.VISIBLE);
                        SpanUtils spanUtils = SpanUtils.with(firstTitle);
                        // Works whose getEnding() is 1 get the wj_icon drawable and a 2dp gap in
                        // front of their name.
                        if (item.getEnding() == 1) {
                            spanUtils.appendImage(R.drawable.wj_icon, 2).appendSpace(ConvertUtils.dp2px(2.0F));
                        }
                        spanUtils.append(item.getName()).create();
                        if (item.getImage() != null) {
                            ImageLoader.loadRounded6Dp(firstImage, ImageUrlHelper.getFullUrl(item.getImage().getImage()));
                        } else {
                            ImageLoader.clearImage(firstImage);
                        }
                        if (TextUtils.isEmpty(item.getTip())) {
                            firstTip.setVisibility(View.GONE);
                        } else {
                            firstTip.setText(item.getTip());
                            firstTip.setVisibility(View.VISIBLE);
                        }
                        // The listener captures this work, so a tap opens WorkDetailActivity for
                        // the work shown in this slot, not for whichever work was bound last.
                        firstImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                WorkDetailActivity.startWithBean(v.getContext(), item);
                            }
                        });
                    } else if (i == 1) {
                        secondImage.setVisibility(View.VISIBLE);
                        SpanUtils spanUtils = SpanUtils.with(secondTitle);
                        if (item.getEnding() == 1) {
                            spanUtils.appendImage(R.drawable.wj_icon, 2).appendSpace(ConvertUtils.dp2px(2.0F));
                        }
                        spanUtils.append(item.getName()).create();
                        if (item.getImage() != null) {
                            ImageLoader.loadRounded6Dp(secondImage, ImageUrlHelper.getFullUrl(item.getImage().getImage()));
                        } else {
                            ImageLoader.clearImage(secondImage);
                        }
                        if (TextUtils.isEmpty(item.getTip())) {
                            secondTip.setVisibility(View.GONE);
                        } else {
                            secondTip.setText(item.getTip());
                            secondTip.setVisibility(View.VISIBLE);
                        }
                        secondImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                WorkDetailActivity.startWithBean(v.getContext(), item);
                            }
                        });
                    } else if (i == 2) {
                        thirdImage.setVisibility(View.VISIBLE);
                        SpanUtils spanUtils = SpanUtils.with(thirdTitle);
                        if (item.getEnding() == 1) {
                            spanUtils.appendImage(R.drawable.wj_icon, 2).appendSpace(ConvertUtils.dp2px(2.0F));
                        }
                        spanUtils.append(item.getName()).create();
                        if (item.getImage() != null) {
                            ImageLoader.loadRounded6Dp(thirdImage, ImageUrlHelper.getFullUrl(item.getImage().getImage()));
                        } else {
                            ImageLoader.clearImage(thirdImage);
                        }

                        if (TextUtils.isEmpty(item.getTip())) {
                            thirdTip.setVisibility(View.GONE);
                        } else {
                            thirdTip.setText(item.getTip());
                            thirdTip.setVisibility(View.VISIBLE);
                        }
                        thirdImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                WorkDetailActivity.startWithBean(v.getContext(), item);
                            }
                        });
                    }
                    // Stops after the third work. With five works, i becomes 3 after the third
                    // pass and the loop breaks, so works 3 and 4 are never drawn.
                    if (++i > 2) break;
                }
            }
        }

    }

    /**
     * Does not notify by itself. SortsListFragment sets it before setData, whose
     * notifyDataSetChanged rebinds the footer.
     */
    public void setLoadFailed(boolean value) {
        loadFailed = value;
    }
}
