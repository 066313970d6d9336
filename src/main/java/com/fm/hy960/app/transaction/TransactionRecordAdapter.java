/*
 * Adapts a list of transaction records to a RecyclerView, adding one trailing load-more footer
 * when that is enabled and the list is not empty. View type 2 is the footer, built as a
 * LoadMoreHolder and bound with the hasMore flag that the activity sets. Every other position is a
 * record row shown by MoneyHolder. setData replaces the list and addData extends it, and both
 * notify a full data change.
 */
package com.fm.hy960.app.transaction;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.ixtatia.base.ui.widget.loding.LoadMoreHolder;

import com.fm.hy960.R;
import com.fm.hy960.app.gongzuotai.nowmoney.NowMoneyYgAdapter;
import com.fm.hy960.bean.RecordBean;

import java.util.ArrayList;
import java.util.List;

public class TransactionRecordAdapter extends RecyclerView.Adapter {

    public NowMoneyYgAdapter.OnItemClickListener itemClickListener;
    public List<RecordBean> data = new ArrayList<>();
    public boolean loadMoreEnabled;
    public boolean hasMore = false;

    public TransactionRecordAdapter(boolean loadMoreEnabled) {
        this.loadMoreEnabled = loadMoreEnabled;
    }

    public void addData(List<RecordBean> newData) {
        if (newData != null) {
            this.data.addAll(newData);
        }
        // A null list adds nothing but still notifies, so setData(null) leaves the list empty.
        notifyDataSetChanged();
    }

    public void setData(List<RecordBean> newData) {
        data.clear();
        addData(newData);
    }

    public void setOnItemClickListener(NowMoneyYgAdapter.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer sits just past the records, so with 5 records it is at position 5.
        if (loadMoreEnabled && position == data.size()) {
            return 2;
        }
        return 6;
    }

    @Override
    public int getItemCount() {
        // An empty list shows nothing, not even the footer.
        if (data.size() == 0) {
            return 0;
        }
        if (loadMoreEnabled) {
            // One extra slot holds the footer, so 5 records give a count of 6.
            return data.size() + 1;
        }
        return data.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof LoadMoreHolder) {
            ((LoadMoreHolder) holder).bind(loadMoreEnabled, hasMore);
        } else if (holder instanceof MoneyHolder) {
            ((MoneyHolder) holder).bind(data.get(position));
            // The click listener reads the record at the position this holder was bound for.
            holder.itemView.setTag(position);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        int pos = position;
                        itemClickListener.onItemClick(v, data.get(pos));
                    }
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 2 gets the footer and any other type gets a record row.
        if (viewType == 2) {
            return new LoadMoreHolder(parent);
        }
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.transaction_record_item, parent, false);
        return new MoneyHolder(view);
    }

    /**
     * The new value is read when the footer is next bound, since this method does not notify the
     * adapter itself.
     */
    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public class MoneyHolder extends RecyclerView.ViewHolder {
        public TextView title, type, time, money;

        public MoneyHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            type = itemView.findViewById(R.id.type);
            time = itemView.findViewById(R.id.time);
            money = itemView.findViewById(R.id.money);
        }

        public void bind(RecordBean bean) {
            // Only the gift and proCollection origins set any text, so for any other origin the
            // row's views keep their current text.
            if (bean.getOrder_origin().equals("gift")) {
                title.setText("给" + bean.getUser().getNickname() + "送出 " + bean.getOrder_origin_name());
                // A missing price is shown as -0元 rather than a bare minus sign.
                if (TextUtils.isEmpty(bean.getPrice())) {
                    money.setText("-" + "0" + "元");
                } else {
                    money.setText("-" + bean.getPrice() + "元");
                }
                type.setText("送出礼物");
                time.setText(bean.getPay_time());
            } else if (bean.getOrder_origin().equals("proCollection")) {
                title.setText("购买 " + bean.getOrder_origin_name());
                if (TextUtils.isEmpty(bean.getPrice())) {
                    money.setText("-" + "0" + "元");
                } else {
                    money.setText("-" + bean.getPrice() + "元");
                }
                type.setText("购买专辑");
                time.setText(bean.getPay_time());
            }
        }

    }

    public interface OnItemClickListener {
        void onItemClick(View view, RecordBean bean);
    }
}
