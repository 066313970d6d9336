/*
 * Lists background music tracks and turns taps into play and stop requests sent as "AudioMix"
 * broadcasts, without playing audio itself. playingIndex tracks the active row. requestedMode is
 * set with each new list and compared with appliedMode, the mode in force when the current track
 * started. That comparison decides both the row icons and whether a tap on the playing row
 * restarts the track or stops it. Each start request is preceded by a stop broadcast, and the
 * start is sent 100 ms later on the main thread.
 */
package com.fm.hy960.wky.adapter;

import audio.AudioPlayerWrapper;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fm.hy960.R;
import com.fm.hy960.bean.BgMusicBean;

import log.Logger;

import java.util.ArrayList;
import java.util.List;

public class RoomByMusicAdapter extends RecyclerView.Adapter<RoomByMusicAdapter.ViewHolder> {

    /**
     * Main-thread handler that delays each start broadcast until after the stop broadcast.
     */
    public Handler handler;
    public OnMusicClickListener listener;
    public List<BgMusicBean> musicList = new ArrayList<>();
    public Context context;
    /**
     * Row index of the track last asked to play, or -1 when none is playing.
     */
    public int playingIndex = -1;
    /**
     * The previous playingIndex, set when switching to a different row and reset to -1 by
     * clearSelection.
     */
    public int lastIndex = -1;
    public Boolean appliedMode = true;
    public Boolean requestedMode = true;
    public AudioPlayerWrapper mixer;
    /**
     * One intent is reused for every broadcast, so its extras stay set between sends; a stop
     * message still carries the last file path extra.
     */
    public Intent broadcastIntent = new Intent("AudioMix");
    public String  filePath;

    public interface OnMusicClickListener {
        void onItemClick(View view, int position, List<BgMusicBean> music);
    }

    /**
     * Replaces the tracks and records the mode they were loaded for. playingIndex is kept, so
     * until the next tap a row shows as playing only if this mode matches the applied one.
     */
    public void setMusicList(List<BgMusicBean> music, Boolean selectedMode) {
        musicList.clear();
        musicList.addAll(music);
        requestedMode = selectedMode;
        notifyDataSetChanged();
    }

    public void setOnMusicClickListener(OnMusicClickListener listener) {
        this.listener = listener;
    }

    public RoomByMusicAdapter(Context context){
        this.context = context;
        handler = new Handler(Looper.getMainLooper());
        mixer = new AudioPlayerWrapper(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.bg_music_romm_item, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Forgets the playing and previous rows without sending any broadcast.
     */
    public void clearSelection() {
        this.playingIndex = -1;
        this.lastIndex = -1;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        holder.titleView.setText(musicList.get(position).getName());

        // When the loaded list's mode differs from the applied one, no row is marked as playing,
        // not even the row at playingIndex.
        if (appliedMode == requestedMode){
            if (playingIndex == position) {
                holder.playButton.setVisibility(View.VISIBLE);
                holder.stopButton.setVisibility(View.INVISIBLE);
            }else{
                holder.playButton.setVisibility(View.INVISIBLE);
                holder.stopButton.setVisibility(View.VISIBLE);
            }
        }else{
            holder.playButton.setVisibility(View.INVISIBLE);
            holder.stopButton.setVisibility(View.VISIBLE);
        }

        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //当前没有播放的音乐
                if (playingIndex == -1){
                    // Nothing is playing. Example: tapping row 3 sets playingIndex to 3 and sends
                    // a stop, then 100 ms later sends code 2 with row 3's URL.
                    playingIndex = position;
                    appliedMode = requestedMode;
                    sendStopMessage();

                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            broadcastIntent.putExtra("AudioMixMSG",2 );
                            // The URL is read when the runnable runs, from the list at that
                            // moment, so a list replaced within the 100 ms delay supplies the new
                            // list's track at that position.
                            filePath = musicList.get(position).getUrl();
                            broadcastIntent.putExtra("AudioMixFilePathMSG", filePath);
                            context.sendBroadcast(broadcastIntent);
                        }
                    }, 100);
                } else if (playingIndex == position) {
                    // The playing row was tapped. If the list was loaded under another mode, the
                    // track restarts under the new mode; otherwise the tap stops it and
                    // playingIndex goes back to -1.
                    if (requestedMode != appliedMode) {
                        playingIndex = position;
                        appliedMode = requestedMode;
                        sendStopMessage();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                broadcastIntent.putExtra("AudioMixMSG", 2);
                                filePath = musicList.get(position).getUrl();
                                broadcastIntent.putExtra("AudioMixFilePathMSG", filePath);
                                context.sendBroadcast(broadcastIntent);
                            }
                        }, 100);
                    }else {
                        playingIndex = -1;
                        sendStopMessage();
                    }
                }else {
                    // Another row was tapped while a track plays. Example: with row 3 playing,
                    // tapping row 5 gives lastIndex 3 and playingIndex 5, then a stop followed by
                    // a start for row 5.
                    lastIndex = playingIndex;
                    playingIndex = position;
                    appliedMode = requestedMode;
                    sendStopMessage();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            broadcastIntent.putExtra("AudioMixMSG", 2);

                            filePath = musicList.get(position).getUrl();
                            broadcastIntent.putExtra("AudioMixFilePathMSG", filePath);
                            context.sendBroadcast(broadcastIntent);
                        }
                    }, 100);
                }
                Logger.log("RoomByMusicAdapter:",String.valueOf(appliedMode));
                Logger.log("RoomByMusicAdapter:",String.valueOf(requestedMode));
                // Redraws every row so the previously playing row loses its marker.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return musicList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView playButton,stopButton;
        public TextView titleView;

        public ViewHolder(View itemView) {
            super(itemView);
            playButton = itemView.findViewById(R.id.play);
            stopButton = itemView.findViewById(R.id.stop);
            titleView = itemView.findViewById(R.id.name);
        }
    }

    /**
     * Puts message code 5 on the shared intent and sends it at once; the method is final, so
     * subclasses cannot change the stop broadcast.
     */
    public final void sendStopMessage() {
        // 播放结束
        broadcastIntent.putExtra("AudioMixMSG", 5);
        context.sendBroadcast(broadcastIntent);
    }

}
