/*
 * Binds spot rows for the group screen, picking one of two row layouts from the isNearby flag
 * given at construction. convert fills the name, image, hot and sound values and description, and
 * for non-nearby rows also passes the item to the follow view. A tap on any row opens
 * SpotDetailActivity with that item's id.
 */
package com.fm.hy960.app.spot;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fm.hy960.R;
import com.fm.hy960.bean.spot.BaseSpotInfoBean;
import com.fm.hy960.widget.FollowSpotLayout;

import androidx.annotation.NonNull;
import com.chad.library.adapter.base.module.LoadMoreModule;

import app.media4.ImageLoader;
import app.media4.ImageUrlHelper;

public class SpotGroupAdapter extends BaseQuickAdapter<BaseSpotInfoBean, BaseViewHolder> implements LoadMoreModule {
    /**
     * Fixed at construction; decides both the row layout and whether the follow view is bound.
     */
    public boolean isNearby;
    public SpotGroupAdapter(boolean isNearby) {
        super(isNearby ? R.layout.item_spot_nearby : R.layout.item_spot_small);
        this.isNearby = isNearby;
        initItemClick();
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, BaseSpotInfoBean item) {
        helper.setText(R.id.tv_spot, item.getName());
        // Items without an image get the row's ImageView cleared.
        if (item.getImage() != null) {
            // The stored image path is turned into a full URL before loading; the else branch
            // stops a recycled row from keeping a previous item's picture.
            ImageLoader.loadRounded6Dp((ImageView) helper.findView(R.id.iv_spot), ImageUrlHelper.getFullUrl(item.getImage().getImage()));
        } else {
            ImageLoader.clearImage((ImageView) helper.findView(R.id.iv_spot));
        }
        helper.setText(R.id.tv_hot, String.valueOf(item.getHot()));
        helper.setText(R.id.tv_count, String.valueOf(item.getSound()) + "集");
        helper.setText(R.id.tv_info, item.getDescription());
        if (!isNearby) {
            FollowSpotLayout vFollow = (FollowSpotLayout) helper.findView(R.id.v_follow);
            // The null check lets a row layout without v_follow bind without error.
            if (vFollow != null) {
                vFollow.setSpotInfo(item);
            }
        }
    }

    private void openDetail(BaseQuickAdapter adapter, View view, int position) {
        // position is the tapped row's adapter position, used to look up that item's id.
        SpotDetailActivity.start(view.getContext(), getItem(position).getId());
    }
    public void initItemClick() {
        // Called from the constructor so every adapter instance handles taps from the start.
        super.setOnItemClickListener(this::openDetail);
    }
}
