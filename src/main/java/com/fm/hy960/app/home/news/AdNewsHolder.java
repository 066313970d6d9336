/*
 * Binds an ad that looks like a news row, with a title, one image, a small info line and an ad
 * logo, from either a news article or a post. Both binds set the text and the image, toggle the
 * logo from adIcon and route clicks through AppRouter, but only the news bind writes the info
 * line.
 */
package com.fm.hy960.app.home.news;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fm.hy960.R;
import com.fm.hy960.bean.NewsBean;
import com.fm.hy960.bean.PostListBean;

import app.media4.AppRouter;
import app.media4.ImageLoader;
import app.media4.ImageUrlHelper;
import app.media4.TimeUtils;

public class AdNewsHolder extends RecyclerView.ViewHolder {

    public TextView title;
    public ImageView image;
    public TextView info;
    public TextView logo;

    public AdNewsHolder(@NonNull View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.tv_news_ad_title);
        image = itemView.findViewById(R.id.iv_news_ad_image);
        info = itemView.findViewById(R.id.tv_news_ad_info);
        logo = itemView.findViewById(R.id.tv_ad_logo);
    }

    public void bindNews(final NewsBean news) {

        title.setText(news.getName());

        // The info line shows the author's nickname when the article has a user. Otherwise it
        // shows the creation time trimmed to a date by TimeUtils.trimToDate.
        if (news.getUser() != null) {
            info.setText(news.getUser().getNickname());
        } else {
            String date = TimeUtils.trimToDate(news.getCreateTime());
            info.setText(date);
        }

        if (news.getImage() != null) {
            ImageLoader.loadRounded8Dp(image, ImageUrlHelper.getFullUrl(news.getImage().getImage()));
        } else {
            ImageLoader.clearImage(image);
        }

        // The logo is visible only for adIcon equal to 1 and is hidden as GONE otherwise.
        logo.setVisibility(news.getAdIcon() == 1 ? View.VISIBLE : View.GONE);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppRouter.openContent(v.getContext(), news.getJumpType(), news.getJumpContent());
            }
        });
    }

    /**
     * bindPost sets the title, image, logo and click, but does not write the info line.
     */
    public void bindPost(final PostListBean post) {
        title.setText(post.getName());

        if (post.getImage() != null) {
            ImageLoader.loadRounded8Dp(image, ImageUrlHelper.getFullUrl(post.getImage().getImage()));
        } else {
            ImageLoader.clearImage(image);
        }

        logo.setVisibility(post.getAdIcon() == 1 ? View.VISIBLE : View.GONE);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppRouter.openContent(v.getContext(), post.getJumpType(), post.getJumpContent());
            }
        });
    }

}
