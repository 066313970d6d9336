/*
 * Opens the list for one category. start packs a TabBean under the tab_info extra. onCreate reads
 * it back, picks a list fragment by matching its type against HomeTabTypeEnum names, sets the
 * title, and adds the fragment in card style. If there is no extra, no bean or no matching type,
 * the screen finishes at once.
 */
package com.fm.hy960.app.sorts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.fm.hy960.R;
import com.fm.hy960.app.base.BaseHomeListFragment;
import com.fm.hy960.app.base.HyBaseActivity;
import com.fm.hy960.app.home.finework.FineWorkListFragment;
import com.fm.hy960.app.home.guide.GuideListFragment;
import com.fm.hy960.app.home.live.LiveListFragment;
import com.fm.hy960.app.home.news.NewsFragment;
import com.fm.hy960.bean.TabBean;
import com.fm.hy960.data.enums.HomeTabTypeEnum;

/**
 * 分类详情界面
 */
public class SortsDetailActivity extends HyBaseActivity {

    public static void start(Context context, TabBean tabBean) {
        Intent intent = new Intent(context, SortsDetailActivity.class);
        // TabBean goes in as a Serializable extra, and onCreate reads it back with
        // getSerializableExtra under the same key.
        intent.putExtra("tab_info", tabBean);

        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sorts_detail);

        findViewById(R.id.iv_back).setOnClickListener(backClickListener);

        BaseHomeListFragment fragment = null;
        if (getIntent() != null && getIntent().hasExtra("tab_info")) {
            TabBean tabBean = (TabBean) getIntent().getSerializableExtra("tab_info");
            if (tabBean != null) {
                // Types are compared by enum name. For example, a type of live selects
                // LiveListFragment, and any other unlisted string leaves fragment null.
                if (HomeTabTypeEnum.article.name().equals(tabBean.getType())) {
                    fragment = NewsFragment.newInstance(tabBean);
                } else if (HomeTabTypeEnum.live.name().equals(tabBean.getType())) {
                    fragment = LiveListFragment.newInstance(tabBean);
                } else if (HomeTabTypeEnum.program.name().equals(tabBean.getType())) {
                    fragment = FineWorkListFragment.newInstance(tabBean);
                }else  if (HomeTabTypeEnum.guide.name().equals(tabBean.getType())) {
                    fragment = GuideListFragment.newInstance(tabBean);
                }

                TextView titleView = findViewById(R.id.tv_title);
                titleView.setText(tabBean.getName());
            }
        }

        if (fragment != null) {
            fragment.setCardStyle(true);

            // On recreation the FragmentManager restores the fragment it already holds, so the add
            // runs only on a fresh start and no duplicate is created. commitAllowingStateLoss lets
            // the commit go through even after state has been saved.
            if (savedInstanceState == null) {
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.container, fragment)
                        .commitAllowingStateLoss();
            }
        } else {
            finish();
        }
    }

}
