/*
 * Binds live-replay records to list rows, adds an optional load-more footer, and plays a record's
 * audio when its row is tapped. setData replaces the backing list and addData appends to it; both
 * redraw every row. playingPosition and previousPosition record which row shows the play icon. The
 * row click handler updates them, drives the single shared audio player and refreshes the affected
 * rows. Playback completion resets both. Upload and delete taps are forwarded to listeners that
 * the owning activity installs.
 */
package com.fm.hy960.app.gongzuotai.liveTransaction;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import audio.AudioPlayerWrapper;

import cn.ixtatia.base.ui.widget.loding.LoadMoreHolder;

import com.bumptech.glide.Glide;
import de.hdodenhof.circleimageview.CircleImageView;
import com.fm.hy960.R;
import com.fm.hy960.bean.LiveRecordBean;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nimlib.sdk.media.player.OnPlayListener;

import java.util.ArrayList;
import java.util.List;

public class LiveTransactionAdapter extends RecyclerView.Adapter {

    public Context context;
    public OnDeleteListener deleteListener;
    public OnUploadListener uploadListener;
    /**
     * Backing list for record rows; positions below records.size() map directly to its indexes.
     */
    public List<LiveRecordBean> records = new ArrayList<>();
    /**
     * When true, one footer row follows the records, but only if there is at least one record.
     */
    public boolean showLoadMore;
    /**
     * Passed to the footer's bind, together with showLoadMore, each time the footer is drawn.
     */
    public boolean hasMore;
    /**
     * False hides the upload button on every row.
     */
    public boolean isOwner;
    // 正在播放的语音位置
    public int playingPosition = -1;
    // 保存上一个语音的位置
    public int previousPosition = -1;
    /**
     * One player is shared by all rows, so starting a record replaces whatever was playing.
     */
    public AudioPlayerWrapper audioPlayer;

    public OnPlayListener playListener = new OnPlayListener() {
        @Override
        public void onPrepared() {

        }

        // When a clip ends, no row is playing, so both positions reset and every row is redrawn to
        // hide the icon.
        @Override
        public void onCompletion() {
            playingPosition = -1;
            previousPosition = -1;
            notifyDataSetChanged();
        }

        @Override
        public void onInterrupt() {

        }

        @Override
        public void onError(String s) {

        }

        @Override
        public void onPlaying(long l) {

        }
    };

    public LiveTransactionAdapter(Context context, boolean showLoadMore, boolean isOwner) {
        super();
        this.hasMore = false;
        this.context = context;
        this.showLoadMore = showLoadMore;
        this.isOwner = isOwner;
        this.audioPlayer = new AudioPlayerWrapper(context);
    }

    /**
     * Null data adds nothing but still triggers a full redraw.
     */
    public void addData(List<LiveRecordBean> data) {
        if (data != null) {
            records.addAll(data);
        }
        notifyDataSetChanged();
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        switch (viewType) {
            // Type 2 is the footer; every other type inflates a record row.
            case 2:
                viewHolder = new LoadMoreHolder(parent);
                break;
            default:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.live_record_item, parent, false);
                viewHolder = new MoneyHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof LoadMoreHolder) {
            LoadMoreHolder loadMoreHolder = (LoadMoreHolder) holder;
            loadMoreHolder.bind(showLoadMore, hasMore);
        } else if (holder instanceof MoneyHolder) {
            MoneyHolder mh = (MoneyHolder) holder;
            mh.bind(records.get(position));
            // The icon is hidden by default and shown only on the playing row; the
            // previousPosition check then hides it on the row that was just stopped.
            mh.playIcon.setVisibility(View.GONE);
            if (playingPosition == position) {
                mh.playIcon.setVisibility(View.VISIBLE);
            }

            if (previousPosition == position) {
                mh.playIcon.setVisibility(View.GONE);
            }

            // For other users' records the button, with its word (its parent), is INVISIBLE rather
            // than GONE, so the row keeps the same layout.
            if (isOwner == false) {
                ((View) mh.uploadButton.getParent()).setVisibility(View.INVISIBLE);
            } else {
                ((View) mh.uploadButton.getParent()).setVisibility(View.VISIBLE);
            }

            Glide.with(context)
                    .load(app.media4.ImageUrlHelper.getFullUrl(records.get(position).getImage().getImage()))
                    .into(mh.avatar);
            mh.titleView.setText("【直播回放】" + records.get(position).getName());
            // An empty time limit is treated as "0".
            String duration = (TextUtils.isEmpty(records.get(position).getTime_limit()) ? "0" : records.get(position).getTime_limit());
            TimeUtil.secondToTime(Integer.parseInt(duration));
            // The stored time limit is in milliseconds
            mh.timeView.setText(TimeUtil.secToTime(Integer.parseInt(
                    (!TextUtils.isEmpty(records.get(position).getTime_limit()) ? String.valueOf(Integer.valueOf(records.get(position).getTime_limit()) / 1000) : "0"))
            ));
            mh.itemView.setTag(position);
            // Example: with nothing playing, tapping row 3 sets playingPosition to 3 and starts
            // it. Tapping row 3 again sets previousPosition to 3 and playingPosition to -1 and
            // resets the player. Tapping row 5 while row 3 plays switches to 5 and marks 3 as
            // previous. The previous row is redrawn first and previousPosition is then cleared.
            mh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Start, stop or switch playback depending on what is currently playing
                    if (playingPosition == -1) {
                        playingPosition = position;
                        audioPlayer.setPath(app.media4.ImageUrlHelper.getFullUrl(records.get(position).getAudio_address()));
                        audioPlayer.playWithListener(playListener);
                    } else {
                        if (playingPosition == position) {
                            previousPosition = playingPosition;
                            playingPosition = -1;
                            audioPlayer.reset();
                        } else {
                            previousPosition = playingPosition;
                            playingPosition = position;
                            audioPlayer.setPath(app.media4.ImageUrlHelper.getFullUrl(records.get(position).getAudio_address()));
                            audioPlayer.playWithListener(playListener);
                        }
                    }
                    if (previousPosition != -1) {
                        notifyItemChanged(previousPosition);
                        previousPosition = -1;
                    }
                    notifyItemChanged(playingPosition);
                }
            });

            mh.uploadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Depends on the listener having been set; the activity sets both listeners in
                    // bindItemListeners right after creating the list.
                    uploadListener.onUpload(v, position, records.get(position));
                }
            });

            mh.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteListener.onDelete(v, position, records.get(position));
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // An empty list reports zero items, so no footer is shown. Example: 5 records with
        // showLoadMore gives 6 items, and the footer is at position 5.
        if (records.size() == 0) {
            return 0;
        }
        if (showLoadMore) {
            return 0 + records.size() + 1;
        } else {
            return 0 + records.size() + 0;
        }
    }

    // 2: load-more footer, 6: record row
    @Override
    public int getItemViewType(int position) {
        if (showLoadMore) {
            // The footer position equals the record count, one past the last record index.
            if (position == 0 + records.size()) {
                return 2;
            }
        }

        return 6;
    }

    public void setData(List<LiveRecordBean> data) {
        // Clearing first makes addData's redraw show only the new page.
        records.clear();
        addData(data);
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public class MoneyHolder extends RecyclerView.ViewHolder {
        public CircleImageView avatar;
        public ImageView playIcon;
        public TextView titleView;
        public TextView timeView;
        public ImageView uploadButton;
        public ImageView deleteButton;

        /**
         * Looks up the row's views once per holder so each bind reuses them.
         */
        public MoneyHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.image);
            playIcon = itemView.findViewById(R.id.playImage);
            titleView = itemView.findViewById(R.id.title);
            timeView = itemView.findViewById(R.id.time);
            uploadButton = itemView.findViewById(R.id.upload);
            deleteButton = itemView.findViewById(R.id.delete);
        }

        public void bind(LiveRecordBean bean) {

        }
    }

    public interface OnDeleteListener {
        void onDelete(View v, int position, LiveRecordBean bean);
    }

    public void setDeleteListener(OnDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public interface OnUploadListener {
        void onUpload(View v, int position, LiveRecordBean bean);
    }

    public void setUploadListener(OnUploadListener uploadListener) {
        this.uploadListener = uploadListener;
    }

}
