package com.fm.hy960.app.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fm.hy960.R;
import com.fm.hy960.app.Screens;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import app.audio.AudioPlayer2;
import app.media4.ImageUrlHelper;

@RunWith(RobolectricTestRunner.class)
public class CommunityFragmentTest extends Screens {
    @Test
    public void followFeedShowsFollowedPostsAndALikeIsStored() {
        Screens.login(1L);
        AppCompatActivity host = Screens.host();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, CommunityFragment.newInstance()).commitNow();
        List<String> shown = Screens.texts(host.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("《卖吊票》百听不厌。", "古镇夜游线路推荐", "周末去西溪湿地看鸟，推荐！")));

        RecyclerView feed = host.findViewById(R.id.rv_news);
        feed.getChildAt(0).findViewById(R.id.v_praise).performClick();
        assertEquals(1, server.store().count("praises", p -> p.getLongValue("user_id") == 1 && "post".equals(p.getString("origin"))
                && p.getLongValue("origin_id") == ((CommunityAdapter) feed.getAdapter()).data.get(0).getId()));
    }

    @Test
    public void aPostsVoiceClipPlaysFromTheFeed() {
        Screens.login(1L);
        AppCompatActivity host = Screens.host();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, CommunityFragment.newInstance()).commitNow();
        Screens.texts(host.getWindow().getDecorView());
        RecyclerView feed = host.findViewById(R.id.rv_news);
        int row = 0;
        while (((CommunityAdapter) feed.getAdapter()).data.get(row).getId() != 2) row++;
        feed.scrollToPosition(row);
        Screens.texts(feed);
        String clip = ImageUrlHelper.getFullUrl(((CommunityAdapter) feed.getAdapter()).data.get(row).getAudioAddress().getAudio());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip), new ShadowMediaPlayer.MediaInfo(12000, 0));
        View play = feed.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.iv_play);
        play.performClick();
        Screens.texts(feed);
        assertTrue(AudioPlayer2.getInstance().isCurrent(clip) && AudioPlayer2.getInstance().isPlaying() && play.isSelected());
        play.performClick();
        assertFalse(AudioPlayer2.getInstance().isPlaying() || play.isSelected());
    }
}
