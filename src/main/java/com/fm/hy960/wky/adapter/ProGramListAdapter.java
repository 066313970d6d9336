/*
 * Lists programs as a name plus an image with rounded 6 dp corners and reports each tap with the
 * tapped view and its program. setPrograms replaces the whole list, and setSelectedById records
 * the index of the program whose id matches a room id, then refreshes the rows.
 */
package com.fm.hy960.wky.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fm.hy960.R;
import com.fm.hy960.bean.ProGramBean;

import java.util.ArrayList;
import java.util.List;

import app.media4.ImageLoader;
import app.media4.ImageUrlHelper;

public class ProGramListAdapter extends RecyclerView.Adapter<ProGramListAdapter.ViewHolder> {

    /**
     * List held by the adapter; setPrograms copies into it instead of keeping the caller's list.
     */
    public List<ProGramBean> programs = new ArrayList<>();
    public Context context;
    public OnProgramClickListener listener;
    /**
     * Changed only by setSelectedById, which leaves it as it is when no id matches.
     */
    public int selectedPosition = 0; // 默认选中第一个

    public interface OnProgramClickListener {
        void onItemClick(View view, ProGramBean program);
    }

    public void setOnProgramClickListener(OnProgramClickListener listener){
        this.listener = listener;
    }

    public ProGramListAdapter(Context context){
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.program_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        holder.name.setText(programs.get(position).getName());

        // A program with no image object still goes through loadRounded6Dp, so every bind reloads
        // the image view.
        if (programs.get(position).getImage() == null) {
            ImageLoader.loadRounded6Dp(holder.image, ImageUrlHelper.getFullUrl(""));
        } else {
            ImageLoader.loadRounded6Dp(holder.image, ImageUrlHelper.getFullUrl(programs.get(position).getImage().getImage()));
        }

        // 设置点击事件
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is called without a null check, so setOnProgramClickListener must
                // be called before any row can be tapped.
                listener.onItemClick(view, programs.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return programs.size();
    }

    public void setPrograms(List<ProGramBean> programs) {
        this.programs.clear();
        this.programs.addAll(programs);
        notifyDataSetChanged();
    }

    /**
     * Compares each program's string id with the room id converted to text. If several programs
     * match, the last one wins; if none match, selectedPosition keeps its old value. The rows are
     * refreshed in either case.
     */
    public void setSelectedById(int roomId){
        for (int i = 0; i < programs.size(); i++) {
            if (programs.get(i).getId().equals(String.valueOf(roomId))){
                selectedPosition = i;
            }
        }
        notifyDataSetChanged();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public ImageView image;

        public ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            name = itemView.findViewById(R.id.name);
        }
    }
}
