/*
 * Lists the device's audio files from MediaStore, minus those already in the logged-in user's
 * saved music list, and lets the user tick entries and save them into that list. onCreate checks
 * storage permission and then initViews scans the media store through loadLocalMusic, feeds the
 * result to MusicSelectAdapter and shows or hides an empty-state overlay in the container. When
 * permissions had to be requested, onRequestPermissionsResult scans again once every result is
 * granted. Saving merges the adapter's ticked entries into the list MusicPlayer keeps under the
 * key "music" plus the user id, rewrites that list, posts "is_refresh" through BusUtils and closes
 * the screen.
 */
package com.fm.hy960.app.gongzuotai.bgmusic;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import music.MusicPlayer;

import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.fm.hy960.R;
import com.fm.hy960.app.base.HyBaseActivity;
import com.fm.hy960.bean.BaseUserInfoBean;
import com.fm.hy960.bean.BgMusicBean;
import com.fm.hy960.data.GlobalDataRepository;

import app.media2.StringUtils;
import app.media4.TimeUtils;

import log.Logger;

import java.util.ArrayList;
import java.util.List;

public class MusicSelectAcitivity extends HyBaseActivity implements View.OnClickListener {

    public RecyclerView musicList;
    public TextView saveButton;
    public List<BgMusicBean> allMusic = new ArrayList<>();
    public MusicSelectAdapter adapter;
    public LinearLayoutManager layoutManager;
    public List<BgMusicBean> selectedMusic = new ArrayList<>();

    public FrameLayout container;
    public boolean hasPermission = false;
    public final int requestCode = 100;

    /**
     * Builds the candidate list by querying external audio sorted by TITLE_KEY, turning each row
     * into a BgMusicBean, skipping rows that match an earlier name and size, and finally dropping
     * entries whose id is already in the user's saved list. If the query or a column read throws,
     * the exception is printed and the rows collected so far are kept.
     */
    public static List<BgMusicBean> loadLocalMusic(Context context) {

        List<BgMusicBean> data = new ArrayList<>();
        Boolean isOk = true;
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = cr.query(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    null,
                    null,
                    null,
                    MediaStore.Audio.Media.TITLE_KEY);
            // ContentResolver.query may return null; a null cursor throws here, the catch below
            // leaves data empty, and the method still goes on to the saved-list filtering.
            while (cursor.moveToNext()) {

                String path = cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                int id = cursor.getInt(cursor

                        .getColumnIndexOrThrow(MediaStore.Audio.Media._ID));// 音乐Id
                String title = cursor.getString((cursor
                        .getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME)));// 音乐标题

                String album = cursor.getString((cursor
                        .getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM)));// 音乐专辑

                String singer = cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));// 音乐歌手
                long size = cursor.getLong(cursor
                        .getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));// 音乐大小
                int duration = cursor.getInt(cursor
                        .getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));// 音乐时长
                BgMusicBean bgMusicBean = new BgMusicBean();
                bgMusicBean.setId(id);
                // Name and type are the first two pieces of the display name split on "."; the type
                // is empty when the name has no dot.
                bgMusicBean.setName(StringUtils.split(title, ".").get(0));
                bgMusicBean.setType(StringUtils.split(title, ".").size() > 1 ? StringUtils.split(title, ".").get(1) : "");
                // The size is stored as the formatted string, and that same string is the
                // duplicate key used in the scan below.
                bgMusicBean.setSize(String.valueOf(ConvertUtils.byte2FitMemorySize(size)));
                String time = TimeUtils.formatDuration(duration);

                bgMusicBean.setTime(time);
                bgMusicBean.setUrl(path);
                // A row is a duplicate when an earlier entry has the same name and the same size
                // string from ConvertUtils.byte2FitMemorySize(size). The check is a linear scan per row, so the cost grows
                // with the square of the row count.
                for (int i1 = 0; i1 < data.size(); i1++) {
                    if (data.get(i1).getName().equals(bgMusicBean.getName()) && data.get(i1).getSize().equals(String.valueOf(ConvertUtils.byte2FitMemorySize(size)))) {
                        isOk = false;
                        break;
                    }
                }
                if (isOk) {
                    data.add(bgMusicBean);
                }
                // Reset so the next row starts out as not a duplicate.
                isOk = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }


        List<BgMusicBean> systemMusic = new ArrayList<BgMusicBean>();
        // The key "music" plus the user id ties the saved list to the logged-in user; onClick
        // reads and rewrites the same key.
        BaseUserInfoBean userInfoBean = GlobalDataRepository.INSTANCE.getLoginUserInfo();
        systemMusic.addAll(MusicPlayer.getInstance().getList("music" + userInfoBean.getId()));
        for (int j = 0; j < systemMusic.size(); j++) {
            for (int j1 = 0; j1 < data.size(); j1++) {
                // Entries are matched by id only. Example: saved ids {5} and scanned ids {3, 5, 7}
                // leave {3, 7}.
                if (systemMusic.get(j).getId() == data.get(j1).getId()) {
                    data.remove(j1);
                    // Only the first scanned entry with that id is removed, and breaking right
                    // after the removal stops the loop from running on with shifted indexes.
                    break;
                }
            }
        }

        return data;
    }

    /**
     * Below Android 6.0 this returns true without asking. Otherwise it collects the missing write
     * and read storage permissions; if any are missing it requests them with requestCode and
     * returns false, and the answer arrives later in onRequestPermissionsResult. It returns true
     * only when both are already granted.
     */
    public final boolean checkStoragePermission() {
        boolean hasPermission = false;
        // 检查权限
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // 系统不高于6.0直接返回
            return true;
        }
        List<String> PermissionArray = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // 没有读取手机存储权限
            PermissionArray.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        }
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // 没有读写手机存储权限
            PermissionArray.add(Manifest.permission.READ_EXTERNAL_STORAGE);

        }

        if (PermissionArray.size() != 0) {
            ActivityCompat.requestPermissions(this, PermissionArray.toArray(new String[0]), requestCode);
        } else {
            hasPermission = true;
        }
        return hasPermission;
    }

    /**
     * Removes the overlay and installs a touch listener that returns false, so touches on the
     * container are no longer consumed.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void hideEmptyView() {
        if (container != null) {
            container.removeAllViews();
            container.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 若是请求运行时权限的请求码
        if (requestCode == this.requestCode) {
            int grantSize = 0;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    grantSize++;
                }
            }
            if (grantSize == grantResults.length) {
                //请求权限成功
                hasPermission = true;
                // The list was scanned before the grant, so scan again now.
                allMusic.clear();
                allMusic.addAll(loadLocalMusic(this));
                adapter.setData(allMusic);
                // The old overlay is removed first so that updateEmptyView adds at most one empty
                // view; otherwise showEmptyView would stack a second copy on top of the one from
                // initViews.
                hideEmptyView();
                updateEmptyView(allMusic.isEmpty());
            }

        }
    }

    /**
     * Wires the back and save buttons, sets up the list with a vertical LinearLayoutManager and
     * runs the first media scan. It runs even while a permission request is still pending, so this
     * first scan can come back empty.
     */
    public final void initViews() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        musicList = (RecyclerView) findViewById(R.id.music);
        saveButton = (TextView) findViewById(R.id.baocun);
        saveButton.setOnClickListener(this);
        container = (FrameLayout) findViewById(R.id.container);


        adapter = new MusicSelectAdapter(this);
        layoutManager = new LinearLayoutManager(this);
        musicList.setLayoutManager(layoutManager);
        musicList.setNestedScrollingEnabled(false);
        musicList.setAdapter(adapter);

        // 文件路径 和 文件时长文件大小
        allMusic.addAll(loadLocalMusic(this));
        // Both branches hand the list to the adapter; only the overlay flag differs.
        if (allMusic.size() == 0) {
            adapter.setData(allMusic);
            updateEmptyView(true);
        } else {
            adapter.setData(allMusic);
            updateEmptyView(false);
        }
    }

    public void updateEmptyView(boolean show) {
        if (show) {
            showEmptyView();
        } else {
            hideEmptyView();
        }
    }

    /**
     * Adds the no-data layout to the container and makes the container consume every touch, which
     * keeps touches from reaching the list beneath the overlay.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void showEmptyView() {
        if (container != null) {
            //创建空的布局
            View view = LayoutInflater.from(this).inflate(R.layout
                    .view_no_data, container, false);
            view.findViewById(R.id.iv_no_data).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 仅拦截点击
                }
            });

            container.addView(view);
            container.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.music_select_activity);
        // The returned flag is stored before initViews runs. When a request is pending, initViews
        // still scans now, and the grant callback scans again.
        hasPermission = checkStoragePermission();
        initViews();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.baocun) { // 存入
            // This is the adapter's own list, not a copy, so the removals below also change the
            // adapter's selection.
            selectedMusic = adapter.getSelectedMusics();
            if (selectedMusic.size() == 0) {
                showToast( "请选择需要保存的音乐");

            } else {
                // 将已保存的列表取出然后和需要保存的列表合并

                //数据处理
                List<BgMusicBean> systemMusic = new ArrayList<BgMusicBean>();
                BaseUserInfoBean userInfoBean = GlobalDataRepository.INSTANCE.getLoginUserInfo();
                systemMusic.addAll(MusicPlayer.getInstance().getList("music" + userInfoBean.getId()));
                // Drops ticked entries whose id is already saved. Example: saved ids {2, 4} and
                // ticked ids {4, 9} leave {9}, and the saved list becomes {2, 4, 9}.
                for (int j = 0; j < systemMusic.size(); j++) {
                    for (int j1 = 0; j1 < selectedMusic.size(); j1++) {
                        if (selectedMusic.get(j1).getId() == systemMusic.get(j).getId()) {
                            selectedMusic.remove(j1);
                            break;
                        }
                    }
                }
                systemMusic.addAll(selectedMusic);
                // The stored list is cleared and rebuilt in order, with existing entries first and
                // new ones appended after them.
                MusicPlayer.getInstance().clear("music" + userInfoBean.getId());
                for (int i = 0; i < systemMusic.size(); i++) {
                    MusicPlayer.getInstance().add("music" + userInfoBean.getId(), systemMusic.get(i));

                }

                // Subscribers to "is_refresh" are told the saved list changed before the screen
                // closes.
                BusUtils.post("is_refresh");
                this.finish();
                // Because of the removals above, only the newly added entries are logged.
                Logger.log(selectedMusic.toString());
            }


        }

    }


}
