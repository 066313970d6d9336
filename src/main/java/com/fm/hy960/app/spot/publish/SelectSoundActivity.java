/*
 * Lists the audio files in the device media store and returns the one the user taps as the
 * activity result under the "sound" extra. Loading runs only while storage permission is granted;
 * onResume reloads each time, and the grant callback starts the first load. The query runs on an
 * IO thread and the result is posted to the list on the main thread. A single loadDisposable holds
 * the load in flight, which is dropped before a new load starts and when the screen stops.
 */
package com.fm.hy960.app.spot.publish;

import io.reactivex.subscribers.DisposableSubscriber;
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
import com.blankj.utilcode.util.ConvertUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fm.hy960.R;
import com.fm.hy960.app.base.HyBaseActivity;
import com.fm.hy960.bean.BgMusicBean;

import app.media2.StringUtils;
import app.media4.TimeUtils;
import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import androidx.annotation.NonNull;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class SelectSoundActivity extends HyBaseActivity {

    public SoundListAdapter adapter;
    public RecyclerView recyclerView;
    public static final String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    public Disposable loadDisposable = null;
    /**
     * Keeps a denied request from prompting again on every later resume.
     */
    private boolean permissionRequested = false;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_sound);
        recyclerView = findViewById(R.id.rv_sound);
        adapter = new SoundListAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this::onSoundSelected);
    }

    private void onSoundSelected(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        Intent intent = new Intent();
        // The tapped BgMusicBean itself becomes the result, and the screen closes right away.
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
        // The list is reloaded each time the screen comes back to the foreground; the permission
        // is asked for only once.
        if (PermissionUtils.isGranted(PERMISSIONS)) {
            loadSoundsAsync();
        } else if (!permissionRequested) {
            permissionRequested = true;
            requestStoragePermission();
        }
    }
    @Override
    public void onStop() {
        // Disposing before super.onStop keeps a late result from reaching the adapter of a stopped
        // screen.
        if(loadDisposable != null && !loadDisposable.isDisposed()) {
            loadDisposable.dispose();
            loadDisposable = null;
        }
        super.onStop();
    }

    public final void loadSoundsAsync() {
        // Dropping the previous load keeps an older, slower query from overwriting the newer list.
        if (loadDisposable != null && !loadDisposable.isDisposed()) {
            loadDisposable.dispose();
        }
        // The emitted activity only triggers the work; the lambda ignores it and uses the
        // enclosing activity's content resolver.
        loadDisposable = Flowable.just(SelectSoundActivity.this)
                .map(soundActivity -> {
                    List<BgMusicBean> sounds = new ArrayList<>();
                    // All columns are fetched and rows are ordered by title key, so the list comes
                    // out sorted by title.
                    Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Audio.Media.TITLE_KEY);
                    while (cursor.moveToNext()) {
                        String url = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DATA));//资源的路径地址
                        int id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns._ID));//资源的id
                        String name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DISPLAY_NAME));//资源的文件名称
                        String album = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.ALBUM));//资源的专辑名
                        String artist = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.ARTIST));//艺术家

                        long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.SIZE));//资源的大小
                        int time = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DURATION));//资源的播放时间时长
                        BgMusicBean item = new BgMusicBean();
                        item.setId(id);
                        // The display name is split on ".": the first piece becomes the name and
                        // the second the type, so "song.mp3" gives "song" and "mp3" (no "." gives
                        // an empty type). An exception thrown for the query itself ends in onError.
                        List<String> parts = StringUtils.split(name, ".");
                        item.setName(parts.get(0));
                        item.setType(parts.size() > 1 ? parts.get(1) : "");
                        // The raw byte count is turned into a size string with a fitting unit
                        // before display.
                        item.setSize(String.valueOf(ConvertUtils.byte2FitMemorySize(size)));
                        item.setTime(TimeUtils.formatDuration(time));
                        item.setUrl(url);
                        sounds.add(item);
                    }
                    // The cursor is closed only after the loop has read every row.
                    cursor.close();
                    return sounds;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSubscriber<List<BgMusicBean>>() {
                    @Override
                    public void onNext(List<BgMusicBean> sounds) {
                        // Flowable.just emits once, so this runs once per load with the whole
                        // list.
                        adapter.setList(sounds);
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable t) {
                        // Any failure in the query or row reading clears the list instead of
                        // leaving stale rows.
                        adapter.setList(null);
                    }
                });
    }
    public class SoundListAdapter extends BaseQuickAdapter<BgMusicBean, BaseViewHolder> {

        public SoundListAdapter() {
            super(R.layout.item_select_music);
        }

        @Override
        public void convert(@NonNull BaseViewHolder baseViewHolder, BgMusicBean sound) {
            baseViewHolder.setText(R.id.name, sound.getName());
            baseViewHolder.setText(R.id.time, sound.getTime());
            baseViewHolder.setText(R.id.size, sound.getSize());
        }
    }
}
