/*
 * Binds spot rows (name, description, image, hot count and sound count) into a list that supports
 * load-more, and opens the spot detail screen when a row is tapped.
 */
package com.fm.hy960.app.spot;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fm.hy960.R;
import com.fm.hy960.bean.spot.BaseSpotInfoBean;

import androidx.annotation.NonNull;
import com.chad.library.adapter.base.module.LoadMoreModule;
import app.media4.ImageLoader;
import app.media4.ImageUrlHelper;

public class NearbyAdapter extends BaseQuickAdapter<BaseSpotInfoBean, BaseViewHolder> implements LoadMoreModule {
    public NearbyAdapter() {
        super(R.layout.item_spot_nearby);
        initClickListener();
    }

    /**
     * Takes a different layout id; that layout must contain the same view ids that convert fills.
     */
    public NearbyAdapter(int i) {
        super(i);
        initClickListener();
    }

    @Override
    public void convert(@NonNull BaseViewHolder baseViewHolder, BaseSpotInfoBean baseSpotInfoBean) {
        baseViewHolder.setText(R.id.tv_spot, baseSpotInfoBean.getName());
        baseViewHolder.setText(R.id.tv_info, baseSpotInfoBean.getDescription());
        // With no image, the row's ImageView is cleared.
        if (baseSpotInfoBean.getImage() != null) {
            ImageLoader.loadRounded6Dp((ImageView) baseViewHolder.findView(R.id.iv_spot), ImageUrlHelper.getFullUrl(baseSpotInfoBean.getImage().getImage()));
        } else {
            ImageLoader.clearImage((ImageView) baseViewHolder.findView(R.id.iv_spot));
        }
        baseViewHolder.setText(R.id.tv_hot, String.valueOf(baseSpotInfoBean.getHot()));
        // Sound count with the "集" suffix, so 8 becomes "8集".
        baseViewHolder.setText(R.id.tv_count, String.valueOf(baseSpotInfoBean.getSound()) + "集");
    }

    private void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        SpotDetailActivity.start(view.getContext(), getItem(i).getId());
    }

    /**
     * Both constructors call this, so every instance opens SpotDetailActivity with the id of the
     * tapped spot.
     */
    public void initClickListener() {
        super.setOnItemClickListener((baseQuickAdapter, view, i) -> {
            onItemClick(baseQuickAdapter, view, i);
        });
    }
}
