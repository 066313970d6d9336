/*
 * Binds a single-image ad row from either a news article or a post, so one layout serves both
 * lists. Each bind copies the layout's current constraints into the reused ConstraintSet, edits
 * the image aspect ratio and the ad-logo visibility, and applies the set back in one step. The
 * image loads through ImageLoader, and a click routes through AppRouter with the bound item's jump
 * type and jump content.
 */
package com.fm.hy960.app.home.news;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.RecyclerView;

import com.fm.hy960.R;
import com.fm.hy960.bean.NewsBean;
import com.fm.hy960.bean.PostListBean;

import app.media4.AppRouter;
import app.media4.ImageLoader;
import app.media4.ImageUrlHelper;

public class AdHolder extends RecyclerView.ViewHolder {

    public TextView content;

    public ImageView image;

    public ConstraintLayout layout;
    /**
     * Reused across binds; it only carries edits once clone has copied the layout's current
     * constraints into it.
     */
    public ConstraintSet constraintSet;

    public AdHolder(@NonNull View itemView) {
        super(itemView);
        layout = itemView.findViewById(R.id.cl_ad);
        image = itemView.findViewById(R.id.iv_ad_image);
        content = itemView.findViewById(R.id.tv_ad_content);
        constraintSet = new ConstraintSet();
    }

    public void bindNews(final NewsBean news) {
        // Cloning first makes the edits below start from what the layout holds now, and applyTo
        // then writes them back together.
        constraintSet.clone(layout);
        if (news.getImage() != null) {
            ImageLoader.loadRounded8Dp(image, ImageUrlHelper.getFullUrl(news.getImage().getImage()));
            // The ratio string is "width:height" from the image's own size, for example 750 and
            // 420 give "750:420", so the image view keeps the source aspect.
            String ratio = news.getImage().getW() + ":" + news.getImage().getH();
            constraintSet.setDimensionRatio(R.id.iv_ad_image, ratio);
        } else {
            ImageLoader.clearImage(image);
        }

        // The ad logo shows only when adIcon equals 1; any other value hides it with GONE, so it
        // takes no space.
        constraintSet.setVisibility(R.id.tv_ad_logo, news.getAdIcon() == 1 ? View.VISIBLE : View.GONE);
        content.setText(news.getName());
        constraintSet.applyTo(layout);

        // The listener is replaced on every bind, so a recycled row always opens the item it
        // currently shows.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppRouter.openContent(v.getContext(), news.getJumpType(), news.getJumpContent());
            }
        });
    }

    public void bindPost(final PostListBean post) {
        constraintSet.clone(layout);
        // Unlike bindNews, bindPost hides the top divider as part of the same constraint edit.
        constraintSet.setVisibility(R.id.v_top_divider, View.GONE);
        if (post.getImage() != null) {
            ImageLoader.loadRounded8Dp(image, ImageUrlHelper.getFullUrl(post.getImage().getImage()));
            String ratio = post.getImage().getW() + ":" + post.getImage().getH();
            constraintSet.setDimensionRatio(R.id.iv_ad_image, ratio);
        } else {
            ImageLoader.clearImage(image);
        }

        constraintSet.setVisibility(R.id.tv_ad_logo, post.getAdIcon() == 1 ? View.VISIBLE : View.GONE);
        content.setText(post.getName());
        constraintSet.applyTo(layout);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppRouter.openContent(v.getContext(), post.getJumpType(), post.getJumpContent());
            }
        });
    }

}
