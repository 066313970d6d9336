/*
 * Grid adapter that shows keywords and lets up to three of them be toggled, drawing selected items
 * with a blue background and a visible icon. Selection is kept as list indices in the order
 * chosen, and each tap toggles one index and refreshes the whole list. The activity seeds the
 * selection through selectKeywords after attaching the adapter and later reads it back as
 * comma-joined text.
 */
package com.fm.hy960.app.allkey;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fm.hy960.R;
import com.fm.hy960.bean.KeywordsBean;

import app.media2.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class TvAllKeyAdapter extends RecyclerView.Adapter<TvAllKeyAdapter.ViewHolder> {

    /**
     * Indices into keywordsList as decimal strings, so contains and remove(Object) compare by
     * string equality; list order is selection order, which also sets the order of the returned
     * text.
     */
    public List<String> selectedPositions = new ArrayList<>();
    /**
     * Checked only in the click handler; selectKeywords adds positions without this limit.
     */
    public int maxSelectCount = 3;

    // 定义点击接口
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public OnItemClickListener onItemClickListener;
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public Context context;
    public List<KeywordsBean> keywordsList;

    public TvAllKeyAdapter(Context context, List<KeywordsBean> keywordsList) {
        this.context = context;
        this.keywordsList = keywordsList; // 直接使用传入的列表
    }

    /**
     * Joins the selected keywords with commas and no trailing comma: selection ["5","2"] gives the
     * keyword at 5, a comma, then the keyword at 2. An empty selection gives "".
     */
    public String getSelectedKeywordsText() {
        String selectedKeys = "";
        for (int i = 0; i < selectedPositions.size(); i++) {
            if (i == selectedPositions.size() - 1){
                selectedKeys = selectedKeys + keywordsList.get(Integer.parseInt(selectedPositions.get(i))).getKeywords();
            } else {
                selectedKeys = selectedKeys + keywordsList.get(Integer.parseInt(selectedPositions.get(i))).getKeywords() + ",";
            }

        }
        return selectedKeys;
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        holder.textView.setText(keywordsList.get(position).getKeywords());

        // 检查当前项是否被选中
        if (selectedPositions.contains(String.valueOf(position))) {
            holder.selectIcon.setVisibility(View.VISIBLE);
            holder.textView.setBackgroundResource(R.drawable.blue_text_key); // 选中样式
        } else {
            holder.selectIcon.setVisibility(View.GONE);
            holder.textView.setBackgroundResource(R.drawable.white_text); // 未选中样式
        }

        // 设置 itemView 的 tag 为当前位置
        holder.itemView.setTag(position);

        // position is captured at bind time, and every toggle calls notifyDataSetChanged so all
        // rows rebind with current positions.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 切换选择状态
                if (selectedPositions.contains(String.valueOf(position))) {
                    selectedPositions.remove(String.valueOf(position));
                } else {
                    // 检查是否超过最大可选数量
                    if (selectedPositions.size() >= maxSelectCount) {
                        return; // 达到最大数量，不允许再选
                    } else {
                        selectedPositions.add(String.valueOf(position));
                    }
                }
                notifyDataSetChanged(); // 刷新视图
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.key_item, parent, false);
        return new ViewHolder(itemView);
    }

    /**
     * Adds every position whose keyword exactly equals one of the comma-separated parts; parts
     * with no match are skipped. For example "a,c" over [a,b,c] adds "0" then "2". equals is
     * called on each list keyword, so those must be non-null.
     */
    public void selectKeywords(String string) {
        // The picker may be opened with no keywords (null extra).
        List<String> list = StringUtils.split(string == null ? "" : string, ",");

        for (int i=0; i < list.size(); i++) {
            for (int j = 0; j < keywordsList.size(); j++) {
                if(keywordsList.get(j).getKeywords().equals(list.get(i))) {
                    selectedPositions.add(String.valueOf(j));
                }

            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return keywordsList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;
        public ImageView selectIcon;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.neirong);
            selectIcon = itemView.findViewById(R.id.select);
        }
    }
}
