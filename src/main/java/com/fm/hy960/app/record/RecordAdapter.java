/*
 * Binds browse records to rows that show a title and a selection icon, and tracks which row
 * positions are selected while select mode is on. RecordActivity feeds it through setRecords and
 * setSelectMode and reads getSelectedPositions when deleting. The adapter calls back into the
 * activity to keep the select-all icon in step with the selection. Outside select mode, tapping a
 * row opens that record's detail screen.
 */
package com.fm.hy960.app.record;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ConvertUtils;
import com.fm.hy960.R;
import com.fm.hy960.app.news.NewsDetailActivity;
import com.fm.hy960.bean.BrowseRecordBean;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe :
 * 浏览记录的adapter
 */
public class RecordAdapter extends RecyclerView.Adapter<RecordAdapter.ViewHolder> {
    /**
     * The adapter's own copy of the records; setRecords refills it, so changes to the activity's
     * list are not seen until the next call.
     */
    public List<BrowseRecordBean> records = new ArrayList<>();
    public Context context;
    public RecordActivity activity;
    public Boolean selectMode = false;
    /**
     * Selected row indices into records, in tap order; the click toggle and selectAll never add a
     * duplicate.
     */
    public List<Integer> selectedPositions = new ArrayList<>();
    /**
     * Scratch flag for the click handler: it becomes false when a tap removed an already selected
     * position, so that position is not added back.
     */
    public Boolean selectable = true;

    public RecordAdapter(Context context, RecordActivity activity) {
        this.context = context;
        this.activity = activity;
    }

    @Override
    public void onBindViewHolder(@NonNull RecordAdapter.ViewHolder holder, int position) {
        // Decides the icon before the mode branch, but outside select mode the icon is cleared
        // again below.
        Boolean isSelectPosition = false;
        for (int i = 0; i < selectedPositions.size(); i++) {
            if (selectedPositions.get(i) == position) {
                isSelectPosition = true;
            }
        }
        if (isSelectPosition) {
            holder.getSelectView().setImageResource(R.drawable.lljl_icon_selected);
        } else {
            holder.getSelectView().setImageResource(R.drawable.lljl_icon_default);
        }
        if (selectMode) {
            holder.getTitleView().setText(records.get(position).getTitle());
            holder.getSelectView().setVisibility(View.VISIBLE);
            // The icon's minimum width is 44dp in select mode and 14dp otherwise, so rows change
            // width between the two modes.
            holder.getSelectView().setMinimumWidth(ConvertUtils.dp2px(44.0F));
            holder.getSelectView().setEnabled(true);
        } else {
            holder.getTitleView().setText(records.get(position).getTitle());
            holder.getSelectView().setVisibility(View.INVISIBLE);
            holder.getSelectView().setImageResource(0);
            holder.getSelectView().setMinimumWidth(ConvertUtils.dp2px(14.0F));
            holder.getSelectView().setEnabled(false);
        }
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In select mode a tap toggles this position, removing it if present and adding it
                // otherwise. The select-all icon turns on only when the count equals
                // records.size(), for example 3 of 3.
                if (selectMode) {
                    selectable = true;
                    if (selectedPositions.size() != 0) {
                        for (int i = 0; i < selectedPositions.size(); i++) {
                            if (selectedPositions.get(i) == position) {
                                selectedPositions.remove(i);
                                selectable = false;
                                break;
                            }
                        }
                        if (selectable) {
                            selectedPositions.add(position);
                        }
                    } else {
                        selectedPositions.add(position);
                    }
                    if (selectedPositions.size() == records.size()) {
                        activity.updateSelectAllIcon(true);
                    } else {
                        activity.updateSelectAllIcon(false);
                    }
                    notifyDataSetChanged();
                } else {
                    // The record's id string must parse as a long, or Long.parseLong throws.
                    long id = Long.parseLong(records.get(position).getId());
                    NewsDetailActivity.startWithIdAndType(context, id, false);
                }

            }
        });
    }

    @NonNull
    @Override
    public RecordAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.browse_record_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }


    /**
     * Toggles between selecting every row and none. With 3 records and 1 selected, the list
     * becomes [0, 1, 2] and the icon turns on; calling it again clears the list and turns the icon
     * off.
     */
    public void selectAll() {
        if (selectedPositions.size() < records.size()) {
            selectedPositions.clear();
            for (int i = 0; i < records.size(); i++) {
                selectedPositions.add(i);
            }
            activity.updateSelectAllIcon(true);
        } else if (selectedPositions.size() == records.size()) {
            selectedPositions.clear();
            activity.updateSelectAllIcon(false);
        }
        notifyDataSetChanged();
    }

    /**
     * Entering or leaving select mode starts with nothing selected and the select-all icon off.
     */
    public void setSelectMode(Boolean isSelectMode) {
        selectMode = isSelectMode;
        selectable = true;
        selectedPositions.clear();
        activity.updateSelectAllIcon(false);
        notifyDataSetChanged();
    }

    /**
     * Null is treated as an empty list; new data also drops the selection and leaves select mode.
     */
    public void setRecords(List<BrowseRecordBean> records) {
        this.records.clear();
        if (records != null) {
            this.records.addAll(records);
        }
        this.selectedPositions.clear();
        selectMode = false;
        selectable = true;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    public List<Integer> getSelectedPositions() {
        return selectedPositions;
    }

    /**
     * Looks up the title and select views once for each inflated row, so binding reuses them.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public ImageView selectView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.title);
            selectView = (ImageView) itemView.findViewById(R.id.select);
        }

        private TextView getTitleView() {
            return titleView;
        }

        private ImageView getSelectView() {
            return selectView;
        }
    }
}
