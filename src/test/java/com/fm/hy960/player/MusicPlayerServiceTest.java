/*
 * Plays programs through `MusicPlayerService` against the stub server. Shared helpers also serve
 * other classes: `bind` wires `MusicController` to a fresh service with the given server files
 * registered as playable media, and `program` builds a minimal queue item. The checks cover play
 * counts reported to the server, the queue mirrored into `GlobalDataRepository`, seeking,
 * skipping, reordering by play mode, the sleep timer, a dead service, binding from a screen, media
 * session buttons and removing the last track.
 */
package com.fm.hy960.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.os.Looper;

import com.fm.hy960.app.text.EditTextActivity;
import com.fm.hy960.bean.MusicBean;
import com.fm.hy960.data.GlobalDataRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.Arrays;

import aidl.IMusicService;
import app.media4.ImageUrlHelper;
import app.music.MusicController;
import app.music.MusicPlayerStub;
import progress.PlayProgressHelper;
import server.StubServer;
import server.TestServer;

@RunWith(RobolectricTestRunner.class)
public class MusicPlayerServiceTest {

    /**
     * The host's part: creates the service and connects MusicController to it, as MainActivity's
     * bindServices does at start (also for later bindService calls), with the server's files at the
     * given paths registered as 60 s media.
     */
    public static MusicPlayerService bind(String... paths) {
        // Each path is turned into the full URL the service will request, so playback of that
        // program finds registered media instead of failing.
        for (String path : paths) {
            // 60000 ms duration and no preparation delay, matching `program`'s duration, so seeks
            // to 30000 are in range.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ImageUrlHelper.getFullUrl(path)), new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
        MusicPlayerService service = Robolectric.buildService(MusicPlayerService.class).create().get();
        // Registers the service's binder so any later `bindService` call for this component
        // receives it, as the screens' own binding does.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), MusicPlayerService.class), service.onBind(null));
        // Also connects the controller directly, so callers need not wait for a bind to complete.
        MusicController.service = IMusicService.Stub.asInterface(service.onBind(null));
        return service;
    }

    /**
     * Builds a queue item with only what playback needs; the mid follows the "normal_" + id form,
     * e.g. id 2 gives "normal_2".
     */
    public static MusicBean program(long id) {
        MusicBean music = new MusicBean();
        music.setType("normal");
        music.setId(id);
        music.setMid("normal_" + id);
        music.setDuration(60000L);
        return music;
    }

    @Test
    public void playsTheQueueSeeksSkipsReordersAndStopsOnTheSleepTimer() {
        StubServer server = TestServer.get();
        // Clears any sleep timer left by an earlier test, which would otherwise stop playback
        // midway.
        PlayProgressHelper.ProgressUpdater.clearTimer();
        MusicPlayerService service = bind("/files/audio/p1.wav", "/files/audio/p2.wav");
        service.setPlayMode(0);
        // Read count before playing, so the check below expects exactly one more read.
        int reads = server.store().byId("programs", 1).getIntValue("read_num");

        service.playList(Arrays.asList(program(1), program(2)), 0);
        assertTrue(TestServer.waitFor(service::isPlaying));
        assertEquals(reads + 1, server.store().byId("programs", 1).getIntValue("read_num"));
        // The service mirrors its queue into the repository; both programs must be there.
        assertEquals(2, GlobalDataRepository.INSTANCE.getPlayList().size());

        service.seekTo(30000, true);
        assertTrue(TestServer.waitFor(() -> service.getCurrentPosition() >= 30000));
        service.next(false);
        assertTrue(TestServer.waitFor(() -> service.isPlaying() && service.getCurrentSong().getId() == 2));

        // Switching to mode 1 reorders the queue so the current song (id 2) moves to index 0, in
        // both the service and the repository.
        service.setPlayMode(1);
        assertEquals(2L, (long) service.getQueue().get(0).getId());
        assertEquals(2L, (long) service.getCurrentSong().getId());
        assertEquals(2L, (long) GlobalDataRepository.INSTANCE.getPlayList().get(0).getId());

        PlayProgressHelper.ProgressUpdater.setTimerType(2);
        // A timer with zero time left; advancing the main looper by one second lets it fire and
        // pause playback.
        PlayProgressHelper.ProgressUpdater.setTime(0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(service.isPlaying());
    }

    @Test
    public void callsOnceTheServiceIsGoneDoNothing() {
        // A stub with no service behind it; every controller call must fall back to a default
        // instead of throwing.
        MusicController.service = new MusicPlayerStub(null);
        MusicController.togglePlay();
        MusicController.seekTo(1000);
        assertFalse(MusicController.isPlaying());
        assertTrue(MusicController.getPlayList().isEmpty());
        // "-1" is the mid reported when there is no current song.
        assertEquals("-1", MusicController.getCurrentMid());
    }

    @Test
    public void aScreenBindsAndUnbindsTheServiceThroughMusicController() {
        // With no paths, `bind` only registers the binder so the screen's own `bindServices` can
        // reach the service.
        bind();
        // Clearing the controller means `isBound` turning true can only come from the screen's
        // binding.
        MusicController.service = null;
        EditTextActivity screen = Robolectric.buildActivity(EditTextActivity.class).setup().get();
        screen.bindServices();
        // The connection callback is posted to the main looper, so it must be idled before
        // checking.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(MusicController.isBound());
        screen.unbindServices();
        assertFalse(MusicController.isBound());
    }

    @Test
    public void theMediaSessionPausesAndStopsPlayback() {
        TestServer.get();
        MusicPlayerService service = bind("/files/audio/p1.wav");
        service.playList(Arrays.asList(program(1)), 0);
        assertTrue(TestServer.waitFor(service::isPlaying));
        // Calls the session callback directly, as the system would for lock-screen or headset
        // buttons.
        service.session.callback.onPause();
        assertTrue(TestServer.waitFor(() -> !service.isPlaying()));
        service.session.callback.onPlay();
        assertTrue(TestServer.waitFor(service::isPlaying));
        service.session.callback.onStop();
        assertTrue(TestServer.waitFor(() -> !service.isPlaying()));
    }

    @Test
    public void removingTheOnlyPlayingTrackStopsIt() {
        TestServer.get();
        PlayProgressHelper.ProgressUpdater.clearTimer();
        MusicPlayerService service = bind("/files/audio/p1.wav");
        service.playList(Arrays.asList(program(1)), 0);
        assertTrue(TestServer.waitFor(service::isPlaying));

        // Removing the only item stops playback, leaves the queue empty and resets the current
        // index to -1.
        service.removeFromQueue(0);
        assertFalse(service.isPlaying());
        assertEquals(-1, service.getCurrentIndex());
        assertTrue(service.getQueue().isEmpty());
    }
}
