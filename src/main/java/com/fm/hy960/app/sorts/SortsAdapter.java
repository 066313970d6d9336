/*
 * Two-level category list. The outer adapter shows one row per TabParentBean, with its name and a
 * nested four-column grid; the inner SortAdapter fills that grid with the parent's child TabBeans.
 * Tapping a child opens SortsDetailActivity. When editMode is set, the tap instead posts the
 * TabBean under bus_add_program and finishes the held activity. Both setters copy into their own
 * lists and treat null as empty.
 */
package com.fm.hy960.app.sorts;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.BusUtils;
import com.fm.hy960.R;
import com.fm.hy960.bean.TabBean;
import com.fm.hy960.bean.TabParentBean;
import com.fm.hy960.widget.LayoutDecoration;

import java.util.ArrayList;

public class SortsAdapter extends RecyclerView.Adapter<SortsAdapter.SortsHolder> {

    public ArrayList<TabParentBean> items = new ArrayList<>();

    /**
     * Read at click time rather than bind time, so setEditMode takes effect on the next tap
     * without rebinding rows.
     */
    public boolean editMode = false;
    /**
     * Set only through the second constructor. When it is null, edit-mode taps post the event but
     * close nothing.
     */
    public Activity activity;

    public SortsAdapter() {
    }

    public SortsAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    /**
     * The list is cleared first, so passing null leaves it empty; notifyDataSetChanged then
     * rebinds every row.
     */
    public void setParents(ArrayList<TabParentBean> parents) {
        items.clear();
        if (parents != null) {
            items.addAll(parents);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull SortsHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @NonNull
    @Override
    public SortsHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SortsHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sorts_detail, parent, false));
    }

    public class SortsHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public RecyclerView listView;
        public SortAdapter adapter;

        /**
         * The grid, its spacing decoration and its SortAdapter are created once per holder. bind
         * only swaps the items, so recycled rows reuse the same inner adapter and decorations are
         * not added again.
         */
        public SortsHolder(@NonNull View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.tv_sorts_title);
            listView = itemView.findViewById(R.id.rv_sorts_list);

            listView.setLayoutManager(new GridLayoutManager(itemView.getContext(), 4));
            listView.addItemDecoration(new LayoutDecoration(8, itemView.getContext()));
            adapter = new SortAdapter();
            listView.setAdapter(adapter);
        }

        /**
         * Each rebind replaces the inner items; a null child list gives an empty grid.
         */
        public void bind(TabParentBean tabParentBean) {
            titleView.setText(tabParentBean.getName());
            adapter.setItems(tabParentBean.getChild());
        }
    }

    /**
     * This is an inner class, not a static one, so its click handler can read the outer editMode
     * and activity.
     */
    public class SortAdapter extends RecyclerView.Adapter<SortAdapter.SortHolder> {

        public ArrayList<TabBean> items = new ArrayList<>();

        public void setItems(ArrayList<TabBean> items) {
            this.items.clear();
            if (items != null) {
                this.items.addAll(items);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(@NonNull SortHolder holder, int position) {
            holder.bind(items.get(position));
        }

        @NonNull
        @Override
        public SortHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new SortHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sort, parent, false));
        }

        public class SortHolder extends RecyclerView.ViewHolder {

            public TextView nameView;

            public SortHolder(@NonNull View itemView) {
                super(itemView);
                nameView = itemView.findViewById(R.id.tv_sort_name);
            }

            public void bind(TabBean tabBean) {
                nameView.setText(tabBean.getName());
                // A new listener is set on each bind and captures the TabBean for that position,
                // so a recycled view never acts on its old item.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (editMode){
                            BusUtils.post("bus_add_program", tabBean);
                            if (activity != null){
                                activity.finish();
                            }
                        }else {
                            SortsDetailActivity.start(view.getContext(), tabBean);
                        }
                    }
                });
            }
        }
    }
}
