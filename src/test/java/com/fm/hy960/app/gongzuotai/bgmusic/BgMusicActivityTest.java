package com.fm.hy960.app.gongzuotai.bgmusic;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.fm.hy960.R;
import com.fm.hy960.bean.BgMusicBean;
import com.fm.hy960.wky.AppState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import music.MusicPlayer;
import server.TestServer;

@RunWith(RobolectricTestRunner.class)
public class BgMusicActivityTest {

    @Test
    public void listsTheSavedMusicAndRemovesOne() {
        TestServer.get();
        AppState.setAppContext(RuntimeEnvironment.getApplication()); // as the start does once the agreement is accepted
        String key = "music" + TestServer.login("13900000061").getUser().getId();
        for (String name : new String[]{"晨曲", "夜曲"}) {
            BgMusicBean music = new BgMusicBean();
            music.setName(name);
            MusicPlayer.getInstance().add(key, music);
        }
        BgMusicActivity activity = Robolectric.buildActivity(BgMusicActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.music);
        assertEquals(2, list.getAdapter().getItemCount());
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.queding_btn).performClick();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("夜曲", MusicPlayer.getInstance().getList(key).get(0).getName());
    }
}
