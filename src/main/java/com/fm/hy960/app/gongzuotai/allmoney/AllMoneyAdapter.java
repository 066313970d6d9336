/*
 * Binds settlement records to a RecyclerView, optionally followed by one load-more footer row.
 * getItemCount, getItemViewType and onCreateViewHolder agree on the layout: with n records and the
 * footer enabled, positions 0 to n-1 are type-6 MoneyHolder rows and position n is the type-2
 * LoadMoreHolder. The footer is bound with the hasMore flag that the activity sets before each
 * data change. Row clicks are forwarded to the registered OnItemClickListener.
 */
package com.fm.hy960.app.gongzuotai.allmoney;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.ixtatia.base.ui.widget.loding.LoadMoreHolder;

import com.fm.hy960.R;
import com.fm.hy960.bean.JieSuanDanBean;

import java.util.ArrayList;
import java.util.List;

public class AllMoneyAdapter extends RecyclerView.Adapter {
    /**
     * setData replaces the contents and addData appends to them; both go through addData's notify.
     */
    public List<JieSuanDanBean> data = new ArrayList<>();
    public boolean hasMore = false;
    /**
     * Fixed at construction; when false no footer row is counted or typed.
     */
    public boolean showLoadMore;
    public OnItemClickListener listener;

    public AllMoneyAdapter(boolean showLoadMore) {
        this.showLoadMore = showLoadMore;
    }

    /**
     * A null list appends nothing but still notifies. The full notifyDataSetChanged also rebinds
     * the footer, so a changed hasMore shows at once.
     */
    public void addData(List<JieSuanDanBean> d) {
        if (d != null) {
            this.data.addAll(d);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // An empty list gives zero rows, so no lone footer appears; for example, 0 records gives
        // 0, and 3 records with the footer gives 4.
        if (data.size() == 0) {
            return 0;
        }
        return showLoadMore ? data.size() + 1 : data.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof LoadMoreHolder) {
            ((LoadMoreHolder) holder).bind(showLoadMore, hasMore);
        } else {
            if (holder instanceof MoneyHolder) {
                ((MoneyHolder) holder).bind(data.get(position));
                // The tag records the position the row was bound at.
                holder.itemView.setTag(position);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Clicks made before a listener is registered are ignored.
                        if (listener != null) {
                            listener.onItemClick(view, data.get(position));
                        }
                    }
                });
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 2 comes from getItemViewType for the footer position; every other type gets a
        // record row.
        if (viewType == 2) {
            return new LoadMoreHolder(parent);
        } else {
            return new MoneyHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.all_money_item, parent, false));
        }
    }

    public void setData(List<JieSuanDanBean> data) {
        // Clearing first and reusing addData means a single notify covers both the removal and the
        // insert.
        this.data.clear();
        addData(data);
    }

    // 2: load-more footer, 6: regular item
    @Override
    public int getItemViewType(int position) {
        // The footer sits one past the last record; for example, with 5 records it is position 5.
        if (showLoadMore && position == data.size()) {
            return 2;
        }
        return 6;
    }


    public class MoneyHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView timeView;
        public TextView moneyView;
        public TextView typeView;


        public MoneyHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title);
            typeView = itemView.findViewById(R.id.type);
            timeView = itemView.findViewById(R.id.time);
            moneyView = itemView.findViewById(R.id.money);
        }

        /**
         * The title is a fixed label. A status of "0" or "1" picks the first two labels and
         * colours, and any other value falls to the third.
         */
        public void bind(JieSuanDanBean data) {
            titleView.setText("申请结算");
            timeView.setText(data.getCreate_time());
            moneyView.setText(data.getV_price());
            if (data.getStatus().equals("0")) {
                typeView.setText("审核中");
                typeView.setTextColor(Color.parseColor("#4A90E2"));
            } else if (data.getStatus().equals("1")) {
                typeView.setText("打款成功");
                typeView.setTextColor(Color.parseColor("#757575"));
            } else {
                typeView.setText("结算失败");
                typeView.setTextColor(Color.parseColor("#FF6B52"));
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, JieSuanDanBean data);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setHasMore(boolean have) {
        hasMore = have;
    }
}
