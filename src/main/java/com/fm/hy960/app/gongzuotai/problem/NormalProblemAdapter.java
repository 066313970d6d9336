/*
 * Binds ProblemBean items to rows that show a question and its answer. setData copies the given
 * list into the adapter's own items list and redraws every row. getItemCount and onBindViewHolder
 * then read that list by position. Each row's two text views are looked up once in ViewHolder and
 * reused as rows are recycled.
 */
package com.fm.hy960.app.gongzuotai.problem;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fm.hy960.R;
import com.fm.hy960.bean.LiveRecordBean;
import com.fm.hy960.bean.ProblemBean;

import java.util.ArrayList;
import java.util.List;

public class NormalProblemAdapter extends RecyclerView.Adapter<NormalProblemAdapter.ViewHolder> {

    public Context context;
    /**
     * Starts empty, so getItemCount returns 0 and nothing is drawn until setData is called.
     */
    public List<ProblemBean> items = new ArrayList<>();
    public OnItemClickListener listener;

    public NormalProblemAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int i) {
        // The position i indexes straight into items, so it must be within 0 and getItemCount() -
        // 1, which RecyclerView guarantees after notifyDataSetChanged.
        holder.questionView.setText(items.get(i).getQuestion());
        holder.answerView.setText(items.get(i).getAnswer());
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i){
        // Passing the parent with attachToRoot false gives the row the parent's layout params
        // while leaving RecyclerView to attach it.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.normal_problem_item,viewGroup,false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    public void setData(List<ProblemBean> datas){
        // Clearing first and then adding replaces the content instead of appending. A null
        // argument makes ArrayList.addAll throw after the list has already been emptied.
        items.clear();
        items.addAll(datas);
        // Refreshes every row, because the whole list may have changed.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        public TextView questionView;
        public TextView answerView;

        public ViewHolder(final View itemView) {
            super(itemView);
            // R.id.title holds the question and R.id.neirong holds the answer.
            questionView = itemView.findViewById(R.id.title);
            answerView = itemView.findViewById(R.id.neirong);
        }
    }

    public interface OnItemClickListener{
        void onItemClick(View view, int position, LiveRecordBean liveRecordBean);
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener = listener;
    }
}
