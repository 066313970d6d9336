/*
 * Lists recommended works, and each row shows a cover image, the work's name and an optional tip
 * label. When a work's ending value is 1, an icon is placed before the name. setData replaces the
 * whole list and redraws it, and tapping a row opens WorkDetailActivity for that work's bean.
 */
package com.fm.hy960.app.player;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.fm.hy960.R;
import com.fm.hy960.app.work.WorkDetailActivity;
import com.fm.hy960.bean.WorkBean;

import java.util.ArrayList;
import java.util.List;

import app.media4.ImageLoader;
import app.media4.ImageUrlHelper;

public class RecommendWorkAdapter extends RecyclerView.Adapter {
    /**
     * Holds its own entries. setData clears it and copies from the given list, and a null list
     * leaves it empty.
     */
    public List<WorkBean> workList = new ArrayList<>();

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from onCreateViewHolder as a WorkViewHolder, so this check passes for
        // each row.
        if (holder instanceof WorkViewHolder) {
            ((WorkViewHolder) holder).bind(workList.get(position));
        }
    }

    public void setData(List<WorkBean> list) {
        workList.clear();
        if (list != null) {
            workList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return workList.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new WorkViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_recommend_work, parent, false));
    }

    public class WorkViewHolder extends RecyclerView.ViewHolder {
        public ImageView coverView;
        public TextView titleView;
        public TextView tipView;

        public WorkViewHolder(@NonNull View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.iv_work);
            titleView = itemView.findViewById(R.id.tv_title);
            tipView = itemView.findViewById(R.id.tv_top);
        }

        public void bind(final WorkBean work) {
            SpanUtils spanUtils = SpanUtils.with(titleView);
            // Only an ending value of exactly 1 prepends the drawable, followed by a 2dp gap
            // converted to pixels. Other values show the plain name.
            if (work.getEnding() == 1) {
                spanUtils.appendImage(R.drawable.wj_icon, 2).appendSpace(ConvertUtils.dp2px(2.0F));
            }
            // create() builds the spanned text and sets it on titleView, replacing the text from
            // any earlier bind of this recycled row.
            spanUtils.append(work.getName()).create();
            if (work.getImage() != null) {
                ImageLoader.loadPlain(coverView, ImageUrlHelper.getFullUrl(work.getImage().getImage()));
            } else {
                ImageLoader.clearImage(coverView);
            }
            // TextUtils.isEmpty treats both null and "" as empty, so either one hides the tip.
            if (TextUtils.isEmpty(work.getTip())) {
                tipView.setVisibility(View.GONE);
            } else {
                tipView.setText(work.getTip());
                tipView.setVisibility(View.VISIBLE);
            }

            // Set again on each bind, so a recycled row opens the work it is currently showing.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WorkDetailActivity.startWithBean(v.getContext(),work);
                }
            });
        }
    }
}
