/*
 * Lists pending requests to join circles and reports each agree or refuse tap to an outside
 * listener. setData replaces the rows, and each holder binds an applicant's avatar, nickname and
 * circle name. Tapping the avatar or the name goes to the user's page through UserDetailActivity.
 * The adapter itself sends no request; whoever registers via setListener handles the action.
 */
package com.fm.hy960.app.circle.manage;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fm.hy960.R;
import com.fm.hy960.app.user.detail.UserDetailActivity;
import com.fm.hy960.bean.CircleJoinApplyBean;

import app.media4.ImageLoader;
import app.media4.ImageUrlHelper;

import java.util.ArrayList;
import java.util.List;

public class JoinApplyAdapter extends RecyclerView.Adapter {
    /**
     * Receives the applicant id, the circle id and a result code: 1 when the agree button is
     * tapped and 2 when refuse is tapped.
     */
    public interface ApplyActionListener {
        void onApplyAction(long userId, long circleId, int result);
    }

    /**
     * May be null; taps are ignored until setListener is called.
     */
    public ApplyActionListener listener;

    public List<CircleJoinApplyBean> applies = new ArrayList<>();

    /**
     * Copies the given entries into the adapter's own list; null clears the list.
     */
    public void setData(List<CircleJoinApplyBean> data) {
        applies.clear();
        if (data != null) {
            applies.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return applies.size();
    }

    public void setListener(ApplyActionListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ApplyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_join_apply, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Only one view type is created, so the check always passes; it guards the cast.
        if (holder instanceof ApplyViewHolder) {
            ((ApplyViewHolder) holder).bind(applies.get(position));
        }
    }

    public class ApplyViewHolder extends RecyclerView.ViewHolder {
        public ImageView avatarView;
        public TextView nameView;
        public TextView topicView;

        public ApplyViewHolder(@NonNull View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.iv_user_avatar);
            nameView = itemView.findViewById(R.id.tv_user_name);
            topicView = itemView.findViewById(R.id.tv_circle_name);
        }

        /**
         * The click handlers capture the apply object given to this call, so a recycled row
         * reports the entry it was bound to most recently.
         */
        public void bind(CircleJoinApplyBean apply) {
            ImageLoader.loadCircleAvatar(avatarView, ImageUrlHelper.getFullUrl(apply.getAvatar()));
            nameView.setText(apply.getNickname());
            UserDetailActivity.bindWorkClick(avatarView, apply.getUserId());
            UserDetailActivity.bindWorkClick(nameView, apply.getUserId());

            topicView.setText(apply.getTopicName());
            itemView.findViewById(R.id.tv_agree).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Agree sends result 1 with the applicant's user id and the circle id from
                    // this row.
                    if (listener != null) {
                        listener.onApplyAction(apply.getUserId(), apply.getTopicId(), 1);
                    }

                }
            });

            // Refuse reports result 2 for the same applicant and circle.
            itemView.findViewById(R.id.tv_refuse).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onApplyAction(apply.getUserId(), apply.getTopicId(), 2);
                    }
                }
            });
        }

    }
}
