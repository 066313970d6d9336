/*
 * Renders live class categories as a single-selection list of text items. setData fills the
 * adapter's own list, and onBindViewHolder paints the row at selectedIndex with the blue drawable
 * and white text and every other row white with dark text. A tap reports the item to the listener
 * and then moves the selection. The selection is only an index into classList, shared by binding,
 * clicks and selectById. Each change redraws all rows with notifyDataSetChanged, so both the old
 * and the new selected rows repaint.
 */
package com.fm.hy960.wky.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fm.hy960.R;
import com.fm.hy960.bean.ChartRoomMsgBean;

import java.util.ArrayList;
import java.util.List;

public class FenleiAdapter extends RecyclerView.Adapter<FenleiAdapter.ViewHolder> {

    private List<ChartRoomMsgBean.LiveClassBean> classList = new ArrayList<>();

    private Context context;
    private OnItemClickListener listener;
    /**
     * Index, not id, of the highlighted row; setData does not reset it, so after a new list
     * arrives it still points at the same position.
     */
    private int selectedIndex = 0; // 默认选中第一个

    public FenleiAdapter(Context context) {
        this.context = context;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, List<ChartRoomMsgBean.LiveClassBean> classList);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView textView ;
        public ViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.neirong);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fenlei_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        holder.textView.setText(classList.get(position).getName());
        
        // 设置选中状态的背景色
        if (position == selectedIndex) {
            // 选中状态：设置为蓝色背景
            holder.textView.setTextColor(Color.parseColor("#FFFFFF")); // 白色文字
            holder.textView.setBackgroundResource(R.drawable.blue_text);
        } else {
            // 未选中状态：设置为白色背景
            holder.textView.setTextColor(Color.parseColor("#333333")); // 深灰色文字
            holder.textView.setBackgroundResource(R.drawable.white_text); // 白色背景
        }
        
        holder.itemView.setTag(position);

        // The listener runs before selectedIndex changes, so inside onItemClick the adapter still
        // holds the previous selection; position is the value captured when this row was bound.
        holder.itemView.setOnClickListener(v -> {
            listener.onItemClick(v, position, classList);
            // 更新选中索引
            selectedIndex = position;
            // 通知所有项目更新状态
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return classList.size();
    }

    /**
     * Copies the items into the adapter's own list instead of keeping the caller's reference, so
     * later changes to the caller's list only show after the next setData.
     */
    public void setData(List<ChartRoomMsgBean.LiveClassBean> list){
        classList.clear();
        classList.addAll(list);
        notifyDataSetChanged();
    }
    
    /**
     * 根据内容ID选择对应的项目
     * @param contentId 内容ID，需要和LiveClassBean的id字段对应
     */
    public void selectById(int contentId) {
        // 查找匹配ID的项目索引
        for (int i = 0; i < classList.size(); i++) {
            // Bean ids are strings, so the int is converted before comparing; e.g. contentId 7
            // matches an id of "7". The loop does not stop at a match, so with duplicate ids the
            // last one wins, and with no match selectedIndex keeps its old value.
            if (classList.get(i).getId().equals(String.valueOf(contentId))) {
                selectedIndex = i;
            }
        }
        
        // 通知数据变化
        notifyDataSetChanged();
    }
}
