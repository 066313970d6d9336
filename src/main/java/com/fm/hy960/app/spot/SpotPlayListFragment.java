/*
 * Shows the player's current playlist in a dialog pinned to the bottom of the screen, with each
 * row numbered and titled, and plays a track when its row is tapped. The adapter keeps its own
 * copy of the list taken from PlayerManager and remembers the id of the playing track so it can
 * colour that row. Two bus handlers keep the dialog in step with the player: one moves the
 * highlight when playback metadata changes, and the other reloads the list when the order changes.
 * The bus is registered in onCreate and unregistered in onDestroy.
 */
package com.fm.hy960.app.spot;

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

import app.media3.PlayerManager;

import java.util.ArrayList;
import java.util.List;

public class SpotPlayListFragment extends DialogFragment implements View.OnClickListener {
    public View rootView;
    public RecyclerView recyclerView;
    public PlayListAdapter adapter;

    /**
     * Runs only once, from onCreateView, after rootView has been inflated. The adapter must exist
     * before checkState is called, because checkState writes straight into it.
     */
    public final void initViews() {
        rootView.findViewById(R.id.tv_close).setOnClickListener(this);
        rootView.findViewById(R.id.iv_item_order).setOnClickListener(this);
        recyclerView = rootView.findViewById(R.id.rv_play);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new PlayListAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setData(PlayerManager.getPlayList());
        checkState(PlayerManager.getCurrentMusic());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_close:
                dismiss();
                break;
            case R.id.iv_item_order:
                // Only asks the player to reverse its order. The list shown here is re-read only
                // when resetList runs.
                PlayerManager.reversePlaylist();
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept in a field, so later calls on the same instance return the
        // same view without inflating or binding it again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.dialog_play_list, container, false);
            initViews();
        }

        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.NormalDialog);
        BusUtils.register(this);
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
            // Sets the window to the full display width with a height that fits its content.
            // Bottom gravity and a transparent window background make the layout look like a
            // bottom sheet.
            window.setLayout(getResources().getDisplayMetrics().widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    public class PlayListAdapter extends RecyclerView.Adapter {
        public List<MusicBean> musicList = new ArrayList<>();
        /**
         * The value -1 matches no row until a spot track's id is set.
         */
        public long playingId = -1L;

        public void setPlayingId(long id) {
            this.playingId = id;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new TitleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_play_list, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof TitleViewHolder) {
                // Numbers rows from 1, so position 0 with the title "News" shows "1.News".
                String title = (position + 1) + "." + musicList.get(position).getTitle();
                TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
                titleViewHolder.titleView.setText(title);
                // Rows are recycled, so both branches set a colour. Otherwise a reused row could
                // keep the highlight from another track.
                if (playingId == musicList.get(position).getId()) {
                    titleViewHolder.titleView.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.color_sorts_indicator));
                } else {
                    titleViewHolder.titleView.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.color_text_title));
                }
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the captured position and the adapter's own list, so the player
                        // starts from the tapped row of the list as it is shown here.
                        PlayerManager.play(position, musicList);
                    }
                });

            }
        }

        /**
         * Copies the entries rather than keeping the caller's list. A null argument leaves the
         * list empty, and the full refresh redraws every row.
         */
        public void setData(List<MusicBean> data) {
            musicList.clear();
            if (data != null) {
                musicList.addAll(data);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return musicList.size();
        }
    }

    public class TitleViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;

        public TitleViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);

        }
    }

    @BusUtils.Bus(tag = "play_meta_change", threadMode = BusUtils.ThreadMode.MAIN)
    public void checkState(MusicBean bean) {
        // Tracks of any other type, or a null bean, leave the previous highlight in place.
        if (bean != null && "spot".equals(bean.getType())) {
            adapter.setPlayingId(bean.getId());
        }
    }


    @BusUtils.Bus(tag = "sort_change", threadMode = BusUtils.ThreadMode.MAIN)
    public void resetList() {
        // Reloading keeps the old playingId. Calling checkState afterwards re-highlights the
        // current track in case it changed along with the order.
        adapter.setData(PlayerManager.getPlayList());
        checkState(PlayerManager.getCurrentMusic());
    }

    public static SpotPlayListFragment newInstance() {
        return new SpotPlayListFragment();
    }
}
