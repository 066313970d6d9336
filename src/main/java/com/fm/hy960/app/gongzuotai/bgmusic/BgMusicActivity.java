/*
 * Shows the logged-in user's background music list, which MusicPlayer stores under the key "music"
 * plus the user id. Users can remove or rename entries, and the add button opens
 * MusicSelectAcitivity. The activity keeps its own musicList. After each delete or rename it
 * pushes that list to the adapter, then rewrites the stored list by clearing the key and re-adding
 * every item in order. It registers with BusUtils in onCreate and unregisters in onDestroy; while
 * registered, a bus post tagged REFRESH_TAG reruns refreshList on the main thread.
 */
package com.fm.hy960.app.gongzuotai.bgmusic;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.dialog.ConfirmDialog;
import app.chat.dialog.EditNameDialog;

import music.MusicPlayer;

import com.blankj.utilcode.util.BusUtils;
import com.fm.hy960.R;
import com.fm.hy960.app.base.HyBaseActivity;
import com.fm.hy960.bean.BgMusicBean;
import com.fm.hy960.bean.UserInfoBean;
import com.fm.hy960.data.GlobalDataRepository;

import java.util.ArrayList;
import java.util.List;

public class BgMusicActivity extends HyBaseActivity implements View.OnClickListener {
    /**
     * The bus tag that makes refreshList rerun and reload the stored list.
     */
    public static final String REFRESH_TAG = "is_refresh";
    private UserInfoBean userInfo;
    private BgMusicAdapter adapter;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private List<BgMusicBean> musicList = new ArrayList<>();
    private FrameLayout container;
    private ImageView addButton;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bg_music_activity);
        // Registered before the views exist; onDestroy unregisters so no bus post reaches a
        // finished activity.
        BusUtils.register(this);
        initViews();
    }

    private void initViews() {
        findViewById(R.id.back).setOnClickListener(v -> finish());
        recyclerView = findViewById(R.id.music);
        addButton = findViewById(R.id.add);
        addButton.setOnClickListener(this);
        container = findViewById(R.id.container);
        adapter = new BgMusicAdapter(this);
        userInfo = GlobalDataRepository.INSTANCE.getLoginUserInfo();
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);
        // Runs after the adapter is attached, so the first load shows up at once.
        refreshList();

        adapter.setDeleteListener(new BgMusicAdapter.OnDeleteClickListener() {
            @Override
            public void onDelete(View view, BgMusicBean bgMusicBean, int position) {
                ConfirmDialog dialog = new ConfirmDialog(BgMusicActivity.this, R.style.BottomDialog, "\u786e\u5b9a\u79fb\u9664\u8be5\u80cc\u666f\u97f3\u4e50\u5417\uff1f");
                                                dialog.show();
                dialog.setConfirmListener(v -> {
                    // Removes by the position the adapter passed. The stored list is then rebuilt
                    // so it matches: with three items, deleting position 1 clears the key and
                    // re-adds items 0 and 2 in that order.
                    musicList.remove(position);
                    adapter.setMusicList(musicList);
                    MusicPlayer.getInstance().clear("music" + GlobalDataRepository.INSTANCE.getLoginUserInfo().getId());
                    for (int i =0; i < musicList.size(); i++){
                        MusicPlayer.getInstance().add("music" + GlobalDataRepository.INSTANCE.getLoginUserInfo().getId(), musicList.get(i));
                    }
                    // The dialog is dismissed only on confirm, after the list and storage are
                    // updated.
                    dialog.dismiss();
                });
            }
        });

        adapter.setEditListener(new BgMusicAdapter.OnEditClickListener() {
            @Override
            public void onEdit(View view, BgMusicBean bgMusicBean, int position) {
                EditNameDialog dialog = new EditNameDialog(BgMusicActivity.this, R.style.BottomDialog, bgMusicBean.getName());
                dialog.show();
                dialog.setConfirmListener(v -> {
                    // Renames the bean in musicList, then stores the whole list again the same way
                    // as a delete.
                    musicList.get(position).setName(dialog.getInputText());
                    adapter.setMusicList(musicList);
                    MusicPlayer.getInstance().clear("music" + GlobalDataRepository.INSTANCE.getLoginUserInfo().getId());
                    for (int i =0; i < musicList.size(); i++){
                        MusicPlayer.getInstance().add("music" + GlobalDataRepository.INSTANCE.getLoginUserInfo().getId(), musicList.get(i));
                    }
                    dialog.dismiss();
                });
            }
        });
    }


    @BusUtils.Bus(tag = REFRESH_TAG, threadMode = BusUtils.ThreadMode.MAIN)
    public void refreshList(){
        // Reloaded from MusicPlayer on each call, so items added in the select screen appear once
        // the refresh tag is posted.
        musicList.clear();
        musicList.addAll(MusicPlayer.getInstance().getList("music" + GlobalDataRepository.INSTANCE.getLoginUserInfo().getId()));
        adapter.setMusicList(musicList);

        // An empty stored list shows the empty view, and any items hide it.
        if (musicList.size() == 0){
            updateEmptyView(true);
        }else {

            updateEmptyView(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Only the add button's id is handled.
            case R.id.add:
                openActivity(MusicSelectAcitivity.class);
                break;
        }
    }

    @Override
    public void onDestroy() {
        BusUtils.unregister(this);
        super.onDestroy();
    }

    public void updateEmptyView(boolean show) {
        if (show)
            showEmptyView();
        else
            clearEmptyView();
    }

    @SuppressLint("ClickableViewAccessibility")
    public void showEmptyView() {
        if (container != null) {
            View emptyView = LayoutInflater.from(this).inflate(R.layout.view_no_tongyong, container, false);
            // Tapping the empty view's image does nothing on this screen.
            emptyView.findViewById(R.id.iv_no_data).setOnClickListener(v -> {
            });
            container.addView(emptyView);
            // Touches that reach the container are consumed while the empty view shows.
            container.setOnTouchListener((v, event) -> true);
        }
    }

    //移除所有
    @SuppressLint("ClickableViewAccessibility")
    public void clearEmptyView() {
        if (container != null) {
            container.removeAllViews();
            container.setOnTouchListener((v, event) -> false);
        }
    }
}
