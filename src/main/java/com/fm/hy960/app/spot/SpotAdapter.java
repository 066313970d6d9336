/*
 * Binds spot rows in one of two layouts, chosen in the constructor: the big layout shows only the
 * name and image. The small layout adds the hot count, description, sound count and a follow
 * control bound to the spot. Each instance opens the spot detail screen when a row is tapped.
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
import app.media4.ImageLoader;
import app.media4.ImageUrlHelper;

public class SpotAdapter extends BaseQuickAdapter<BaseSpotInfoBean, BaseViewHolder> {
    /**
     * Fixed at construction; it decides the layout and which fields convert fills, so each
     * layout's views must match.
     */
    private boolean isBig;

    public SpotAdapter(boolean isBig) {
        super(isBig ? R.layout.item_spot_big : R.layout.item_spot_small);
        this.isBig = isBig;
        initClickListener();
    }

    @Override
    public void convert(@NonNull BaseViewHolder baseViewHolder, BaseSpotInfoBean baseSpotInfoBean) {
        baseViewHolder.setText(R.id.tv_spot, baseSpotInfoBean.getName());
        if (baseSpotInfoBean.getImage() != null) {
            ImageLoader.loadRounded6Dp((ImageView) baseViewHolder.findView(R.id.iv_spot), ImageUrlHelper.getFullUrl(baseSpotInfoBean.getImage().getImage()));
        }
        // These views exist only in the small layout, so finding them in the big one would not
        // work.
        if (!this.isBig) {
            baseViewHolder.setText(R.id.tv_hot, String.valueOf(baseSpotInfoBean.getHot()));
            baseViewHolder.setText(R.id.tv_info, baseSpotInfoBean.getDescription());
            // The follow control gets the whole bean so it can show and change that spot's follow
            // state.
            baseViewHolder.setText(R.id.tv_count, String.valueOf(baseSpotInfoBean.getSound()) + "集");
            ((FollowSpotLayout) baseViewHolder.findView(R.id.v_follow)).setSpotInfo(baseSpotInfoBean);
        }
    }

    private void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        SpotDetailActivity.start(view.getContext(), getItem(i).getId());
    }

    /**
     * Called from the constructor, so every instance opens SpotDetailActivity with the id of the
     * tapped spot.
     */
    public void initClickListener() {
        super.setOnItemClickListener((baseQuickAdapter, view, i) -> {
            onItemClick(baseQuickAdapter, view, i);
        });
    }
}
