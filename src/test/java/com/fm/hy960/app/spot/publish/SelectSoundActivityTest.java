/*
 * Lists the device's audio through a ContentProvider registered under the media store authority.
 * Media answers every query with the same two rows, one named with an extension and one without.
 * The activity must list both with the extension removed, format the length as mm:ss, and return
 * the tapped file's path as a BgMusicBean.
 */
package com.fm.hy960.app.spot.publish;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.RuntimeEnvironment;

import com.fm.hy960.app.spot.SpotTestEnv;
import com.fm.hy960.bean.BgMusicBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The device's audio files (name, length, size); a file name without an extension no longer empties the list. */
@RunWith(RobolectricTestRunner.class)
public class SelectSoundActivityTest {

    /** The device's media store, with two audio files. */
    public static class Media extends ContentProvider {
        @Override
        public boolean onCreate() {
            // Returning true tells the framework the provider started.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Projection, selection and sort order are ignored, so any query the activity makes
            // gets these seven columns and the same two rows.
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Audio.AudioColumns.DATA, MediaStore.Audio.AudioColumns._ID,
                    MediaStore.Audio.AudioColumns.DISPLAY_NAME, MediaStore.Audio.AudioColumns.ALBUM, MediaStore.Audio.AudioColumns.ARTIST,
                    MediaStore.Audio.AudioColumns.SIZE, MediaStore.Audio.AudioColumns.DURATION});
            // A duration of 125_000 ms is 125 s, which the list shows as "02:05". The size is
            // 2_097_152 bytes.
            c.addRow(new Object[]{"/sdcard/Music/西湖.mp3", 1, "西湖.mp3", "", "", 2_097_152L, 125_000});
            // This name has no dot, so name parsing must keep "voice" whole and still list the
            // row.
            c.addRow(new Object[]{"/sdcard/Music/voice", 2, "voice", "", "", 1024L, 5_000});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            // getType, insert, delete and update are never reached by the listing, so they return
            // null or 0.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void listsDeviceAudioAndReturnsTheTappedOne() {
        // Registering under MediaStore.AUTHORITY sends the activity's media-store queries to
        // Media.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(SelectSoundActivity.PERMISSIONS);
        SelectSoundActivity activity = Robolectric.buildActivity(SelectSoundActivity.class).setup().get();
        SpotTestEnv.waitFor(() -> activity.adapter.getData().size() == 2);
        // The extension is stripped from "西湖.mp3" to give "西湖", while "voice" is shown unchanged.
        assertEquals("西湖", activity.adapter.getItem(0).getName());
        assertEquals("voice", activity.adapter.getItem(1).getName());
        assertEquals("02:05", activity.adapter.getItem(0).getTime());

        activity.adapter.getOnItemClickListener().onItemClick(activity.adapter, activity.recyclerView, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        BgMusicBean sound = (BgMusicBean) shadowOf(activity).getResultIntent().getSerializableExtra("sound");
        // The returned url is the row's DATA column, the full file path.
        assertEquals("/sdcard/Music/西湖.mp3", sound.getUrl());
    }
}
