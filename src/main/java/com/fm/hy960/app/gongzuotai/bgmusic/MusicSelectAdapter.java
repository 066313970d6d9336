/*
 * Backs the music list: each row shows name, duration and size, a tick toggle and a marker for the
 * track being previewed. Tick state is held twice, in checkedStates, which is aligned by position
 * with items, and in selectedMusics, which holds the ticked beans in tick order. setData resets
 * both and must run before any binding, because it sizes checkedStates. Tapping a row previews its
 * file through one shared AudioPlayerWrapper, with playingPosition recording which row is playing.
 */
package com.fm.hy960.app.gongzuotai.bgmusic;

import audio.AudioPlayerWrapper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import de.hdodenhof.circleimageview.CircleImageView;
import com.fm.hy960.R;
import com.fm.hy960.bean.BgMusicBean;
import com.fm.hy960.bean.GiftBean;

import java.util.ArrayList;
import java.util.List;

public class MusicSelectAdapter extends RecyclerView.Adapter<MusicSelectAdapter.ViewHolder> {


    public List<BgMusicBean> items = new ArrayList<>();
    public OnGiftClickListener listener;
    public Context context;
    /**
     * -1 means nothing is playing; any other value is an index into items.
     */
    public int playingPosition = -1;
    public int lastPosition = -1;
    public List<BgMusicBean> selectedMusics = new ArrayList<BgMusicBean>();
    /**
     * Created once in the constructor and shared by every row, so at most one track is previewed
     * at a time.
     */
    public AudioPlayerWrapper player;

    //判断音乐是否被勾选
    public List<Boolean> checkedStates = new ArrayList<Boolean>();


    public MusicSelectAdapter(Context context) {
        this.context = context;
        selectedMusics.clear();
        // 初始化
        player = new AudioPlayerWrapper(context);


    }

    @NonNull
    @Override
    public MusicSelectAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bg_music_select_item, parent, false);
        return new MusicSelectAdapter.ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull MusicSelectAdapter.ViewHolder holder, int position) {
        holder.nameView.setText(items.get(position).getName());
        holder.timeView.setText(items.get(position).getTime());
        holder.sizeView.setText(items.get(position).getSize());

        if (playingPosition == position) {
            holder.playView.setVisibility(View.VISIBLE);
        } else {
            holder.playView.setVisibility(View.GONE);
        }

        // Needs checkedStates to be at least as long as items, which setData ensures.
        if (checkedStates.get(position)) {
            holder.selectView.setImageResource(R.drawable.lljl_icon_selected);
        } else {
            holder.selectView.setImageResource(R.drawable.lljl_icon_default);
        }

        holder.selectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the stored state, then updates the icon and selectedMusics to match.
                // Adding on each tick keeps selectedMusics in the order the user ticked.
                checkedStates.set(position, !checkedStates.get(position));
                if (checkedStates.get(position)) {
                    holder.selectView.setImageResource(R.drawable.lljl_icon_selected);
                    // 添加item到选择列表
                    selectedMusics.add(items.get(position));
                } else {
                    holder.selectView.setImageResource(R.drawable.lljl_icon_default);
                    //从选择列表中移除item
                    selectedMusics.remove(items.get(position));
                }
            }
        });
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping with nothing playing starts that row. Tapping the playing row stops it
                // with reset. Tapping another row resets and plays the new file. Example: with row
                // 2 playing, tapping row 5 gives lastPosition 2 and playingPosition 5.
                if (playingPosition == -1) {
                    playingPosition = position;
                    player.setPath(items.get(position).getUrl());
                    player.play();
                } else if (playingPosition == position) {
                    playingPosition = -1;
                    player.reset();
                } else {
                    lastPosition = playingPosition;
                    playingPosition = position;
                    player.reset();
                    player.setPath(items.get(position).getUrl());
                    player.play();
                }

                // Rebinds every row so the play marker shows only on the current playingPosition.
                notifyDataSetChanged();

            }
        });

    }

    /**
     * Replaces the items, clears the selection and sets one unticked state per new item.
     */
    public void setData(List<BgMusicBean> items) {
        // The adapter fills its own list, so later changes to the caller's list do not alter what
        // is shown.
        this.items.clear();
        this.items.addAll(items);
        checkedStates.clear();
        selectedMusics.clear();
        for (int i = 0; i < items.size(); i++) {
            checkedStates.add(false);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public TextView timeView;
        public TextView sizeView;
        public CircleImageView playView;
        public ImageView selectView;

        public ViewHolder(View itemView) {
            super(itemView);
            playView = (CircleImageView) itemView.findViewById(R.id.isplay);
            nameView = (TextView) itemView.findViewById(R.id.name);
            timeView = (TextView) itemView.findViewById(R.id.time);
            sizeView = (TextView) itemView.findViewById(R.id.size);
            selectView = (ImageView) itemView.findViewById(R.id.isSelect);
        }
    }


    // 点击监听
    public void setOnGiftClickListener(OnGiftClickListener l) {
        this.listener = l;
    }

    public interface OnGiftClickListener {
        void onGiftClick(View view, GiftBean giftBean);
    }

    /**
     * Returns the live list rather than a copy, so changes the caller makes also change the
     * adapter's selection.
     */
    public List<BgMusicBean> getSelectedMusics() {
        return selectedMusics;
    }
}
