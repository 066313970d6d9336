/*
 * Exercises the background music library kept per user in `MusicPlayer` under the key "music" plus
 * the user id. The tests delete a track, preview and rename one, and add tracks found on the
 * device. Before each test the library is reset to two tracks and the screen is opened on it. A
 * fake MediaStore provider supplies the device's files, and tracks already in the library are left
 * out of the selection list.
 */
package com.fm.hy960.app.gongzuotai.bgmusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.fm.hy960.R;
import com.fm.hy960.bean.BgMusicBean;
import com.fm.hy960.wky.AppState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import music.MusicPlayer;
import server.TestServer;

@RunWith(RobolectricTestRunner.class)
public class BgMusicActivityTest {
    /**
     * The `MusicPlayer` key of the logged-in user's library, built in `open()`.
     */
    private String key;
    private BgMusicActivity activity;
    /**
     * The screen's library list; it stays valid in later checks because the same activity is kept.
     */
    private RecyclerView list;

    /** The device's music as MediaStore lists it (the host's part): one song the user already keeps, two new. */
    public static class DeviceMusic extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String order) {
            // The columns match the MediaStore audio fields that the selection screen reads.
            MatrixCursor c = new MatrixCursor(new String[]{"_data", "_id", "_display_name", "album", "artist", "_size", "duration"});
            // Same path as the saved 夜曲 track, so the selection screen must hide it and list only
            // the two others.
            c.addRow(new Object[]{"/sdcard/Music/夜曲.mp3", 2, "夜曲.mp3", "", "", 3145728, 200000});
            c.addRow(new Object[]{"/sdcard/Music/海浪.mp3", 3, "海浪.mp3", "", "", 2097152, 120000});
            c.addRow(new Object[]{"/sdcard/Music/雨声.wav", 4, "雨声.wav", "", "", 1048576, 60000});
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void open() {
        TestServer.get();
        AppState.setAppContext(RuntimeEnvironment.getApplication()); // as the start does once the agreement is accepted
        key = "music" + TestServer.login("13900000061").getUser().getId();
        MusicPlayer.getInstance().clear(key);
        String[] names = {"晨曲", "夜曲"};
        for (int i = 0; i < names.length; i++) {
            BgMusicBean music = new BgMusicBean();
            music.setId(i + 1);
            music.setName(names[i]);
            music.setUrl("/sdcard/Music/" + names[i] + ".mp3");
            MusicPlayer.getInstance().add(key, music);
        }
        activity = Robolectric.buildActivity(BgMusicActivity.class).setup().get();
        list = activity.findViewById(R.id.music);
        assertEquals(2, list.getAdapter().getItemCount());
    }

    /**
     * Lays out the list before each lookup, so a row's holder exists after an adapter change.
     */
    private View row(RecyclerView list, int i) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    @Test
    public void listsTheSavedMusicAndRemovesOne() {
        // Removing 晨曲 and confirming leaves 夜曲 as the only track, now at index 0.
        row(list, 0).findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.queding_btn).performClick();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("夜曲", MusicPlayer.getInstance().getList(key).get(0).getName());
    }

    @Test
    public void previewsAndRenamesOne() {
        // A tap starts a preview and shows the playing mark; a second tap stops it and hides the
        // mark.
        row(list, 1).performClick();
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.isplay).getVisibility());
        row(list, 1).performClick();
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.isplay).getVisibility());

        row(list, 1).findViewById(R.id.cmm).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.newname)).setText("晚安曲");
        rename.findViewById(R.id.qd_btn).performClick();
        assertEquals("晚安曲", MusicPlayer.getInstance().getList(key).get(1).getName());
    }

    @Test
    public void addsDeviceMusicNotYetInTheLibrary() {
        // Registering the provider under the MediaStore authority sends the selection screen's
        // query to `DeviceMusic`.
        Robolectric.setupContentProvider(DeviceMusic.class, MediaStore.AUTHORITY);
        // Storage permissions are granted so the add button opens the selection screen at once,
        // without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.add).performClick();
        MusicSelectAcitivity select = Robolectric.buildActivity(MusicSelectAcitivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        // Three device files, minus 夜曲 which is already saved, leaves two.
        assertEquals(2, select.adapter.getItemCount());
        select.saveButton.performClick();
        // Saving with nothing selected only shows a message and keeps the screen open.
        assertEquals("请选择需要保存的音乐", ShadowToast.getTextOfLatestToast());

        row(select.musicList, 0).findViewById(R.id.isSelect).performClick();
        select.saveButton.performClick();
        assertTrue(select.isFinishing());
        // The chosen file is appended after the two seeded tracks, at index 2, with its name
        // lacking the extension.
        assertEquals("海浪", MusicPlayer.getInstance().getList(key).get(2).getName());
        // The library screen's list also grows to three, without being reopened.
        assertEquals(3, list.getAdapter().getItemCount());
    }
}
