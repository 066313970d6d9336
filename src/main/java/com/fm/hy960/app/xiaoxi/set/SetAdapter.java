/*
 * Adapts a list of WdMsgListBean to RecyclerView rows and optionally appends one load-more footer
 * after the items. getItemViewType and getItemCount together place the footer at index
 * data.size(), and only when the list is non-empty. Message rows show time and content. "live"
 * items get a coloured suffix, and a click on their content is forwarded to the listener when they
 * carry an origin id. setData and addData both redraw everything through notifyDataSetChanged.
 */
package com.fm.hy960.app.xiaoxi.set;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.ixtatia.base.ui.widget.loding.LoadMoreHolder;

import com.blankj.utilcode.util.SpanUtils;
import de.hdodenhof.circleimageview.CircleImageView;
import com.fm.hy960.R;
import com.fm.hy960.bean.WdMsgListBean;

import java.util.ArrayList;
import java.util.List;

public class SetAdapter extends RecyclerView.Adapter {

    /**
     * Fixed by the constructor. When true, one extra position follows the data for the footer.
     */
    public boolean showFooter = false;
    public List<WdMsgListBean> data = new ArrayList<>();
    /**
     * Passed to the footer's bind together with showFooter. It is set from the presenter's more
     * flag.
     */
    public boolean footerLoading = false;


    public void addData(List<WdMsgListBean> list) {
        if (list != null) {
            data.addAll(list);
        }
        // Notifies even when the list is null, so setData(null) still clears the rows on screen.
        notifyDataSetChanged();
    }

    public void setData(List<WdMsgListBean> list) {
        // Clearing first makes this a replace. A null list leaves the adapter empty.
        data.clear();
        addData(list);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, WdMsgListBean wdMsgListBean);
    }

    public OnItemClickListener listener;

    public SetAdapter(boolean simpleStyle) {
        showFooter = simpleStyle;
    }


    @Override
    public int getItemViewType(int position) {
        // 2 = load-more footer, 6 = message item
        if (showFooter && position == data.size()) {
            return 2;
        }
        return 6;
    }

    public void setFooterLoading(boolean loading) {
        footerLoading = loading;
    }

    @Override
    public int getItemCount() {
        // An empty list yields zero rows, so no lone footer is shown even when showFooter is true.
        if (data.size() == 0) return 0;
        return showFooter ? data.size() + 1 : data.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // The branch is chosen by holder class, which onCreateViewHolder derived from the view
        // type.
        if (holder instanceof LoadMoreHolder) {
            ((LoadMoreHolder) holder).bind(showFooter, footerLoading);
        } else if (holder instanceof MoneyHolder) {
            MoneyHolder moneyHolder = (MoneyHolder) holder;
            moneyHolder.bind(data.get(position));
            // Only the content text is clickable, not the whole row. The captured position is read
            // again from data at click time.
            moneyHolder.contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (data.get(position).getOrigin_type().equals("live")) {
                        // A click is forwarded only for "live" items with a non-empty origin id,
                        // and only if a listener has been set.
                        if (!TextUtils.isEmpty(data.get(position).getOrigin_id())){
                            if (listener != null) {
                                listener.onItemClick(v, data.get(position));
                            }
                        }
                    }
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 2) {
            return new LoadMoreHolder(parent);
        } else {
            // Any view type other than 2 gets a message-row holder.
            return new MoneyHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.wdmsg_set_item, parent, false));
        }
    }

    public class MoneyHolder extends RecyclerView.ViewHolder {
        public TextView timeView;
        public TextView contentView;
        public CircleImageView avatarView;

        public MoneyHolder(@NonNull View itemView) {
            super(itemView);
            timeView = itemView.findViewById(R.id.time);
            contentView = itemView.findViewById(R.id.neirong);
            avatarView = itemView.findViewById(R.id.image);
        }

        public void bind(WdMsgListBean wdMsgListBean) {
            timeView.setText(wdMsgListBean.getCreate_time());
            // For "live" items the content is followed by a fixed suffix in colour #00B3E7 to mark
            // the row as enterable.
            if (wdMsgListBean.getOrigin_type().equals("live")) {
                SpanUtils.with(contentView)
                        .append(wdMsgListBean.getContent())
                        .append("立即进入")
                        .setForegroundColor(Color.parseColor("#00B3E7")).create();
            } else {
                contentView.setText(wdMsgListBean.getContent());
            }

        }
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
