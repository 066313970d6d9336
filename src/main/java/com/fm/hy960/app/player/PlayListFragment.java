/*
 * Shows the current play queue as a full-width dialog anchored to the bottom of the screen,
 * highlights the track that is playing, and lets the user close the dialog, switch play order, or
 * start playback from a tapped row. onCreate registers the fragment with BusUtils and onDestroy
 * unregisters it; in between, "play_meta_change" events reach checkState and "sort_change" events
 * reach resetList on the main thread. onCreateView inflates the layout once and calls initViews,
 * which builds the adapter that both bus handlers use. The inner adapter keeps its own copy of the
 * queue plus the id of the playing item, and compares that id on every row it binds.
 */
package com.fm.hy960.app.player;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.BusUtils;
import com.fm.hy960.R;
import com.fm.hy960.bean.MusicBean;

import app.music.MusicController;
import screen.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class PlayListFragment extends DialogFragment implements View.OnClickListener {
    public View dialogView;
    public RecyclerView playListView;
    public PlayListAdapter playListAdapter;

    /**
     * Requires dialogView to be inflated already. It creates playListAdapter, fills it from
     * MusicController's queue and then applies the current highlight.
     */
    public final void initViews() {
        dialogView.findViewById(R.id.tv_close).setOnClickListener(this);
        dialogView.findViewById(R.id.iv_item_order).setOnClickListener(this);

        playListView = dialogView.findViewById(R.id.rv_play);
        playListView.setLayoutManager(new LinearLayoutManager(getContext()));
        playListAdapter = new PlayListAdapter();
        playListView.setAdapter(playListAdapter);
        playListAdapter.setData(MusicController.getPlayList());
        checkState(MusicController.getCurrentItem());
    }

    /**
     * Only items whose type is "normal" or "guide" change the highlighted id. A null item or any
     * other type leaves the previous highlight in place.
     */
    @BusUtils.Bus(tag = "play_meta_change", threadMode = BusUtils.ThreadMode.MAIN)
    public void checkState(MusicBean current) {
        if (current == null) {
            return;
        }
        if ("normal".equals(current.getType())
                || "guide".equals(current.getType())) {
            playListAdapter.setPlayingId(current.getId());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_close:
                dismiss();
                break;
            // The list is not reloaded here. It is reloaded by resetList when a "sort_change"
            // event arrives.
            case R.id.iv_item_order:
                MusicController.switchPlayOrder();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.NormalDialog);
        // Paired with the unregister in onDestroy, so the bus handlers stay active for the whole
        // fragment lifetime, not just while the view exists.
        BusUtils.register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept in a field, so later calls return the same view and initViews
        // runs only once per fragment instance.
        if (dialogView == null) {
            dialogView = inflater.inflate(R.layout.dialog_play_list,
                    container, false);
            initViews();
        }
        return dialogView;
    }

    @Override
    public void onDestroy() {
        BusUtils.unregister(this);
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(true);
            Window window = dialog.getWindow();
            if (window == null) {
                return;
            }
            // Sets the width to the screen width in pixels and lets the height wrap the content.
            // Bottom gravity and a transparent window background let the layout's own background
            // form a bottom sheet.
            window.setLayout(ScreenUtils.getDisplayMetrics(getActivity()).widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }

    }

    @BusUtils.Bus(tag = "sort_change", threadMode = BusUtils.ThreadMode.MAIN)
    public void resetList() {
        // Reloads the whole queue and then reapplies the highlight, because setData alone would
        // not mark the current item.
        playListAdapter.setData(MusicController.getPlayList());
        checkState(MusicController.getCurrentItem());
    }

    public static PlayListFragment newInstance() {
        return new PlayListFragment();
    }

    public class PlayListAdapter extends RecyclerView.Adapter {
        /**
         * Filled only by setData, which copies the entries in. Later changes to the controller's
         * list do not show until setData runs again.
         */
        public List<MusicBean> musicList = new ArrayList<>();
        /**
         * With -1, no row is highlighted unless an item's id is also -1.
         */
        public long playingId = -1;

        public void setPlayingId(long id) {
            playingId = id;
            // Redraws every row, because neither the previously highlighted row nor the new one is
            // tracked.
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof PlayListViewHolder) {
                // position is zero-based, so the first row reads "1.<title>".
                String text = (position + 1) + "." + musicList.get(position).getTitle();
                ((PlayListViewHolder) holder).titleView.setText(text);
                if (playingId == musicList.get(position).getId()) { // 相同id,表示当前正在播放
                    ((PlayListViewHolder) holder).titleView.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.color_sorts_indicator));
                } else {
                    ((PlayListViewHolder) holder).titleView.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.color_text_title));
                }

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the row index and the adapter's whole list, so tapping the third
                        // row calls playQueue(2, musicList).
                        MusicController.playQueue(position, musicList);
                    }
                });
            }
        }

        public void setData(List<MusicBean> list) {
            musicList.clear();
            // A null list leaves the adapter empty rather than failing.
            if (list != null) {
                musicList.addAll(list);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return musicList.size();
        }


        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new PlayListViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_play_list, parent, false));
        }
    }

    public class PlayListViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;

        public PlayListViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
        }
    }
}
