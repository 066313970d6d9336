/*
 * Lists records in a RecyclerView and, when load-more is enabled, adds one footer row whose holder
 * is bound with loadMoreEnabled and hasMore. setData replaces the list and addData extends it, and
 * both refresh every row. getItemViewType marks the position just past the data as footer type 2.
 * onCreateViewHolder builds a LoadMoreHolder for type 2 and a MoneyHolder for any other type.
 */
package com.fm.hy960.app.gongzuotai.nowmoney;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.ixtatia.base.ui.widget.loding.LoadMoreHolder;

import com.fm.hy960.R;
import com.fm.hy960.bean.RecordBean;

import java.util.ArrayList;
import java.util.List;

public class NowMoneyYgAdapter extends RecyclerView.Adapter {
    private List<RecordBean> data = new ArrayList<>();
    private boolean loadMoreEnabled;
    private boolean hasMore = false;
    private OnItemClickListener listener;

    public NowMoneyYgAdapter(boolean loadMoreEnabled) {
        this.loadMoreEnabled = loadMoreEnabled;
    }

    public void addData(List<RecordBean> value) {
        // A null list adds nothing, but the rows are still refreshed.
        if (value != null) {
            data.addAll(value);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // An empty list shows no rows at all, not even the footer.
        if(data.size()==0){
            return 0;
        }
        if (loadMoreEnabled) {
            // One extra row holds the footer: 20 records give 21 rows, with the footer at position
            // 20.
            return data.size() + 1;
        }
        return data.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof LoadMoreHolder) {
            ((LoadMoreHolder) holder).bind(loadMoreEnabled, hasMore);
        } else if (holder instanceof MoneyHolder) {
            ((MoneyHolder) holder).bind(data.get(position));
            // The position is captured at bind time, so a click reports the record that held that
            // position when the row was bound.
            holder.itemView.setTag(position);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener!=null){
                        listener.onItemClick(view, data.get(position));
                    }
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {
        switch (type) {
            case 2:
                return new LoadMoreHolder(viewGroup);
            default:
                return new MoneyHolder(LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.transaction_record_item, viewGroup, false));
        }
    }

    public void setData(List<RecordBean> value) {
        // Cleared first so that addData's refresh shows only the new page; a null page leaves the
        // list empty.
        data.clear();
        addData(value);
    }

    /**
     * 2 为加载更多条目，6 为普通条目
     */
    @Override
    public int getItemViewType(int position) {
        if (loadMoreEnabled && position == data.size()) {
            return 2;
        } else {
            return 6;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, RecordBean bean);
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public class MoneyHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView type;
        TextView time;
        TextView money;
        public MoneyHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            type = itemView.findViewById(R.id.type);
            time = itemView.findViewById(R.id.time);
            money = itemView.findViewById(R.id.money);
        }

        public void bind(RecordBean bean){
            // Only the gift and proCollection origins fill the row, each with the record user's
            // nickname; an empty v_price shows as +0元, and a v_price of 12.5 shows as +12.5元.
            if(bean.getOrder_origin().equals("gift")){
                title.setText("收到"+bean.getUser().getNickname()+"送的 " + bean.getOrder_origin_name());
                if(TextUtils.isEmpty(bean.getV_price())){
                    money.setText("+0元");
                }else {
                    money.setText("+"+bean.getV_price()+"元");
                }
                type.setText("收到礼物");
                time.setText(bean.getPay_time());
            }else if(bean.getOrder_origin().equals("proCollection")){
                title.setText(bean.getUser().getNickname()+"购买 " + bean.getOrder_origin_name());
                if(TextUtils.isEmpty(bean.getV_price())){
                    money.setText("+0元");
                }else {
                    money.setText("+"+bean.getV_price()+"元");
                }
                type.setText("购买专辑");
                time.setText(bean.getPay_time());
            }
        }
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }
}
