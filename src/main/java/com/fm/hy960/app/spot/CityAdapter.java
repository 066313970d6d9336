/*
 * Binds the sectioned city list: header rows use the title layout given to the super constructor
 * and show the initial in tv_title, and city rows use the normal layout and show the name in
 * tv_city.
 */
package com.fm.hy960.app.spot;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fm.hy960.R;
import com.fm.hy960.bean.spot.CitySection;

import androidx.annotation.NonNull;

public class CityAdapter extends BaseSectionQuickAdapter<CitySection, BaseViewHolder> {
    public CityAdapter() {
        super(R.layout.item_spot_city_title);
        setNormalLayout(R.layout.item_spot_city);
    }

    @Override
    public void convertHeader(@NonNull BaseViewHolder helper, @NonNull CitySection item) {
        helper.setText(R.id.tv_title, item.getText());
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, CitySection item) {
        helper.setText(R.id.tv_city, item.getText());
    }
}
