package com.fm.hy960.app.spot;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fm.hy960.R;
import com.fm.hy960.bean.spot.CitySection;

import md.NonNull2;

public class CityAdapter extends BaseSectionQuickAdapter<CitySection, BaseViewHolder> {
    /**
     * Header rows use item_spot_city_title and show their text in tv_title. City rows show their
     * name in tv_city.
     */
    public CityAdapter() {
        super(R.layout.item_spot_city_title);
        q1(R.layout.item_spot_city);
    }

    @Override
    public void o1(@NonNull2 BaseViewHolder helper, @NonNull2 CitySection item) {
        helper.setText(R.id.tv_title, item.getText());
    }

    @Override
    public void F(@NonNull2 BaseViewHolder helper, CitySection item) {
        helper.setText(R.id.tv_city, item.getText());
    }
}
