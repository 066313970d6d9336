package com.fm.hy960.app.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;

import com.fm.hy960.R;
import com.fm.hy960.player.MusicPlayerService;
import com.fm.hy960.player.MusicPlayerServiceTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.music.MusicController;
import server.TestServer;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {

    @Test
    public void playsAProgrammeWithItsControlsAndQueueOrder() {
        TestServer.get();
        MusicPlayerService service = MusicPlayerServiceTest.bind("/files/audio/p1.wav");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class).putExtra(PlayerActivity.PROGRAM_ID, 1L);
        PlayerActivity activity = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();

        assertTrue(TestServer.waitFor(service::isPlaying));
        assertEquals("第一回 宴桃园豪杰三结义", activity.titleView.getText().toString());
        assertTrue(activity.findViewById(R.id.iv_play).isSelected());

        activity.findViewById(R.id.iv_forward_15).performClick();
        assertTrue(TestServer.waitFor(() -> service.getCurrentPosition() >= 15000));
        activity.findViewById(R.id.iv_play).performClick();
        assertTrue(TestServer.waitFor(() -> !activity.findViewById(R.id.iv_play).isSelected()));
        assertFalse(MusicController.isPlaying());

        activity.findViewById(R.id.iv_playlist).performClick();
        TestServer.waitFor(() -> activity.playListDialog.getView() != null);
        assertEquals(1, ((RecyclerView) activity.playListDialog.getView().findViewById(R.id.rv_play)).getAdapter().getItemCount());
        activity.playListDialog.getView().findViewById(R.id.iv_item_order).performClick();
        assertEquals(1, service.getPlayMode());
    }
}
