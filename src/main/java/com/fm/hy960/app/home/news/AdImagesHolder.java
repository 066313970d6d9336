/*
 * Binds an ad row with three side-by-side images from either a news article or a post. Each bind
 * fills the three image slots independently from image, image2 and image3, sets the ad logo and
 * the text, and installs a click that opens the item's jump target through AppRouter. Unlike the
 * single-image holder, it changes views directly and does not touch constraints.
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

public class AdImagesHolder extends RecyclerView.ViewHolder {

    public ImageView image1;
    public ImageView image2;
    public ImageView image3;
    public TextView content;

    public AdImagesHolder(@NonNull View itemView) {
        super(itemView);
        image1 = itemView.findViewById(R.id.iv_ad_image1);
        image2 = itemView.findViewById(R.id.iv_ad_image2);
        image3 = itemView.findViewById(R.id.iv_ad_image3);
        content = itemView.findViewById(R.id.tv_ad_content);
    }

    public void bindNews(final NewsBean news) {

        // Each slot is handled on its own, so an ad with only one or two images still fills those
        // slots. A missing image clears its slot, so a recycled row does not keep the previous
        // item's picture.
        if (news.getImage() != null) {
            ImageLoader.loadRounded8Dp(image1, ImageUrlHelper.getFullUrl(news.getImage().getImage()));
        } else {
            ImageLoader.clearImage(image1);
        }

        if (news.getImage2() != null) {
            ImageLoader.loadRounded8Dp(image2, ImageUrlHelper.getFullUrl(news.getImage2().getImage()));
        } else {
            ImageLoader.clearImage(image2);
        }

        if (news.getImage3() != null) {
            ImageLoader.loadRounded8Dp(image3, ImageUrlHelper.getFullUrl(news.getImage3().getImage()));
        } else {
            ImageLoader.clearImage(image3);
        }

        // The logo view is looked up on every bind because it is not cached in a field. It shows
        // only when adIcon equals 1.
        itemView.findViewById(R.id.tv_ad_logo).setVisibility(news.getAdIcon() == 1 ? View.VISIBLE : View.GONE);
        content.setText(news.getName());

        // The listener is replaced on each bind so that it captures the current news item.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppRouter.openContent(v.getContext(), news.getJumpType(), news.getJumpContent());
            }
        });
    }

    public void bindPost(final PostListBean post) {

        // Only post rows hide the top divider. bindNews leaves its visibility untouched.
        itemView.findViewById(R.id.v_top_divider).setVisibility(View.GONE);

        if (post.getImage() != null) {
            ImageLoader.loadRounded8Dp(image1, ImageUrlHelper.getFullUrl(post.getImage().getImage()));
        } else {
            ImageLoader.clearImage(image1);
        }

        if (post.getImage2() != null) {
            ImageLoader.loadRounded8Dp(image2, ImageUrlHelper.getFullUrl(post.getImage2().getImage()));
        } else {
            ImageLoader.clearImage(image2);
        }

        if (post.getImage3() != null) {
            ImageLoader.loadRounded8Dp(image3, ImageUrlHelper.getFullUrl(post.getImage3().getImage()));
        } else {
            ImageLoader.clearImage(image3);
        }

        // Same logo rule as for news: visible only when adIcon is 1.
        itemView.findViewById(R.id.tv_ad_logo).setVisibility(post.getAdIcon() == 1 ? View.VISIBLE : View.GONE);
        content.setText(post.getName());

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppRouter.openContent(v.getContext(), post.getJumpType(), post.getJumpContent());
            }
        });
    }

}
