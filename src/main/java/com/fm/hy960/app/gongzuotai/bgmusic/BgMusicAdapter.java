/*
 * Binds BgMusicBean items to rows showing a name, time, size and a playing icon, and plays the
 * tapped item through one AudioPlayerWrapper. playingPosition records which row is playing, with
 * -1 meaning none. A tap starts, stops or switches playback and then redraws every row so only the
 * playing row shows the icon. The delete and edit buttons pass the item and its position to
 * listeners set by the owning activity. setMusicList copies the given list into the adapter's own.
 */
package com.fm.hy960.app.gongzuotai.bgmusic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import audio.AudioPlayerWrapper;

import de.hdodenhof.circleimageview.CircleImageView;
import com.fm.hy960.R;
import com.fm.hy960.bean.BgMusicBean;

import java.util.ArrayList;
import java.util.List;

public class BgMusicAdapter extends RecyclerView.Adapter<BgMusicAdapter.ViewHolder> {
    private Context context;
    /**
     * -1 while nothing is playing; otherwise the adapter position of the playing row.
     */
    private int playingPosition = -1;
    private int lastPosition = -1;
    AudioPlayerWrapper player;
    private List<BgMusicBean> musicList = new ArrayList<>();

    private BgMusicAdapter.OnDeleteClickListener deleteListener;
    private BgMusicAdapter.OnEditClickListener editListener;



    public BgMusicAdapter(Context context) {
        this.context = context;
        // One player serves every row, so starting a row's track means resetting whatever was
        // playing.
        player = new AudioPlayerWrapper(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bg_music_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.nameView.setText(musicList.get(position).getName());
        holder.timeView.setText(musicList.get(position).getTime());
        holder.sizeView.setText(musicList.get(position).getSize());

        // The icon is set both ways because holders are recycled and may carry the state of
        // another row.
        if (playingPosition == position) {
            holder.playingIcon.setVisibility(View.VISIBLE);
        }else {
            holder.playingIcon.setVisibility(View.GONE);
        }

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // deleteListener must be set before a row is tapped; the activity sets both
                // listeners right after creating the adapter.
                deleteListener.onDelete(v, musicList.get(position),position);
            }
        });

        holder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editListener.onEdit(v, musicList.get(position), position);
            }
        });

        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing playing and row 2 tapped: playingPosition becomes 2 and its URL plays.
                // Row 2 tapped again: it becomes -1 and reset stops playback. Row 4 tapped while
                // row 2 plays: reset, then row 4's URL is loaded and played.
                if (playingPosition == -1) {
                    playingPosition = position;
                    player.setPath(musicList.get(position).getUrl());
                    player.play();
                }else if (playingPosition == position) {
                    playingPosition = -1;
                    player.reset();
                }else {
                    lastPosition = playingPosition;
                    playingPosition = position;
                    player.reset();
                    player.setPath(musicList.get(position).getUrl());
                    player.play();
                }
                // A full redraw, so the old row hides its icon and the new row shows it.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return musicList.size();
    }

    public void setMusicList(List<BgMusicBean> list){
        // Copies the elements, so changes to the caller's list are not seen until this is called
        // again; the activity calls it after every change for that reason.
        musicList.clear();
        musicList.addAll(list);
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView playingIcon;
        private TextView nameView;
        private TextView timeView;
        private TextView sizeView;
        private ImageView deleteButton;
        private ImageView editButton;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            playingIcon = itemView.findViewById(R.id.isplay);
            nameView = itemView.findViewById(R.id.name);
            timeView = itemView.findViewById(R.id.time);
            sizeView = itemView.findViewById(R.id.size);
            deleteButton = itemView.findViewById(R.id.delete);
            editButton = itemView.findViewById(R.id.cmm);
        }
    }

    public void setEditListener(OnEditClickListener listener) {
        this.editListener = listener;
    }

    public void setDeleteListener(OnDeleteClickListener listener) {
        this.deleteListener = listener;
    }

    public interface OnDeleteClickListener{
        /**
         * position is the adapter position at bind time, which the activity uses to index its own
         * list.
         */
        void onDelete(View view, BgMusicBean mItem, int position);
    }

    public interface OnEditClickListener{
        void onEdit(View view, BgMusicBean item, int position);
    }
}
