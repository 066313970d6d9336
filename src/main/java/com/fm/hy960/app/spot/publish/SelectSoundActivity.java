package com.fm.hy960.app.spot.publish;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.u_2;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fm.hy960.R;
import com.fm.hy960.app.base.HyBaseActivity;
import com.fm.hy960.bean.BgMusicBean;

import app.media2.StringUtils;
import app.media2.TimeFormatter;
import reactive.ActivityObservable;
import rxandroid.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import annotations.NonNull2;
import schedulers.IoSchedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists audio files from the device media store and returns the tapped one under "sound" with
 * RESULT_OK.
 */
public class SelectSoundActivity extends HyBaseActivity {

    public SoundListAdapter adapter;
    public RecyclerView recyclerView;
    public static final String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    public Disposable loadDisposable = null;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_sound);
        recyclerView = findViewById(R.ViewId.rv_sound);
        adapter = new SoundListAdapter();
        recyclerView.setAdapter(adapter);
        adapter.a(this::onSoundSelected);
    }

    private void onSoundSelected(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        Intent intent = new Intent();
        intent.putExtra("sound", adapter.getItem(i));
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private PermissionUtils.FullCallback requestCallback = new PermissionUtils.FullCallback() {
        @Override
        public void onGranted(List<String> list) {
            loadSoundsAsync();
        }

        @Override
        public void onDenied(List<String> list, List<String> list1) {

        }
    };

    public final void requestStoragePermission() {
        PermissionUtils.permission(PERMISSIONS)
                .callback(requestCallback)
                .request();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requested on every resume, so the list is reloaded each time the screen comes back to
        // the foreground.
        requestStoragePermission();
    }
    @Override
    public void onStop() {
        // Disposing drops a query still running, so its result is not delivered after the screen
        // has stopped.
        if(loadDisposable != null && !loadDisposable.isDisposed()) {
            loadDisposable.dispose();
            loadDisposable = null;
        }
        super.onStop();
    }

    public final void loadSoundsAsync() {
        // The media query runs on the io scheduler through subscribeOn; only the adapter update
        // runs on the main thread. One list is emitted, then completion.
        loadDisposable = ActivityObservable.just(SelectSoundActivity.this)
                .map(soundActivity -> {
                    List<BgMusicBean> sounds = new ArrayList<>();
                    // Rows come sorted by TITLE_KEY, the media store's sort key for titles.
                    Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Audio.Media.TITLE_KEY);
                    while (cursor.moveToNext()) {
                        String url = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DATA));//资源的路径地址
                        int id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns._ID));//资源的id
                        String name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DISPLAY_NAME));//资源的文件名称
                        String album = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.ALBUM));//资源的专辑名
                        String artist = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.ARTIST));//艺术家

                        long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.SIZE));//资源的大小
                        // DURATION is in milliseconds, which is what formatMillis is given.
                        int time = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DURATION));//资源的播放时间时长
                        BgMusicBean item = new BgMusicBean();
                        item.setId(id);
                        // The display name is split on "": the first piece becomes the name and
                        // the second the type, so "song.mp3" gives "song" and "mp3". An exception
                        // thrown anywhere in this map, for a single row or for the query itself,
                        // ends in onError.
                        item.setName(StringUtils.split(name, ".").get(0));
                        item.setType(StringUtils.split(name, ".").get(1));
                        item.setSize(String.valueOf(u_2.e(size)));
                        item.setTime(TimeFormatter.formatMillis(time));
                        item.setUrl(url);
                        sounds.add(item);
                    }
                    return sounds;
                })
                .subscribeOn(IoSchedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new io.reactivex.subscribers.b_2<List<BgMusicBean>>() {
                    @Override
                    public void onNext(List<BgMusicBean> sounds) {
                        adapter.b1(sounds);
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable t) {
                        // Any failure while loading ends here and leaves the list empty.
                        adapter.b1(null);
                    }
                });
    }
    public class SoundListAdapter extends BaseQuickAdapter<BgMusicBean, BaseViewHolder> {

        public SoundListAdapter() {
            super(R.layout.item_select_music);
        }

        @Override
        public void convert(@NonNull2 BaseViewHolder baseViewHolder, BgMusicBean sound) {
            baseViewHolder.setText(R.ViewId.name, sound.getName());
            baseViewHolder.setText(R.ViewId.time, sound.getTime());
            baseViewHolder.setText(R.ViewId.size, sound.getSize());
        }
    }
}
