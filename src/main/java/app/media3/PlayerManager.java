/*
 * Gives the app static access to the spot player service. bindService starts and binds the service
 * and returns a PlayerBinding. The caller's connection must store the stub in service, and every
 * playback method then runs through call, which returns a fallback when service is null or the
 * call fails. playList maps a spot's sound items into MusicBeans and remembers the spot in
 * currentSpot. getCurrentSpot uses that remembered spot to answer for the track that is playing.
 */
package app.media3;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.RemoteException;

import com.blankj.utilcode.util.BusUtils;
import com.fm.hy960.bean.MusicBean;
import com.fm.hy960.bean.spot.SpotColumnItemBean;
import com.fm.hy960.bean.spot.SpotInfoBean;
import com.fm.hy960.player.spot.MusicSpotPlayerService;

import java.util.ArrayList;
import java.util.List;

import aidl.ISpotService;
import app.media4.ImageUrlHelper;

/**
 * Static client of the spot player service (twin of app.music.MusicController); every call is a
 * no-op or returns a default while no service is connected.
 */
public class PlayerManager {
    /**
     * This field is shared by all callers. It stays null until the caller's connection assigns it
     * and returns to null in unbind.
     */
    public static ISpotService service;
    /** The spot whose sounds were last handed to playList. */
    public static SpotInfoBean currentSpot;

    /**
     * Starting the service before binding keeps it running after unbind, because the bind flags
     * are 0 and include no BIND_AUTO_CREATE. The application context ties the binding to the app
     * rather than to one activity. A failed bind returns null.
     */
    public static PlayerBinding bindService(Context context, ServiceConnection connection) {
        Context app = context.getApplicationContext();
        Intent intent = new Intent(app, MusicSpotPlayerService.class);
        app.startService(intent);
        return app.bindService(intent, connection, 0) ? new PlayerBinding(app, connection) : null;
    }

    public static void unbind(PlayerBinding binding) {
        if (binding != null) binding.context.unbindService(binding.connection);
        service = null; // as MusicController.unbind: no call reaches a stub whose service may be gone
    }

    public interface Call<T> {
        T run(ISpotService service) throws RemoteException;
    }

    /**
     * Only RemoteException is caught and replaced by the fallback. Any other exception from the
     * service reaches the caller.
     */
    public static <T> T call(Call<T> call, T fallback) {
        try {
            if (service != null) return call.run(service);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return fallback;
    }

    public static boolean isPlayerActive() {
        return isPlaying();
    }

    public static void release() {
        stop();
    }

    public static void stop() {
        call(s -> { s.stop(); return null; }, null);
    }

    public static MusicBean getCurrentMusic() {
        return call(ISpotService::getCurrentMusic, null);
    }

    public static MusicBean getCurrentItem() {
        return getCurrentMusic();
    }

    public static SpotInfoBean getCurrentSpot() {
        MusicBean music = getCurrentMusic();
        // The remembered spot is returned only while the track that is playing belongs to it,
        // meaning its album id equals the spot's id. After switching to another queue, the result
        // is null.
        return currentSpot != null && music != null && currentSpot.getId().equals(music.getAlbumId()) ? currentSpot : null;
    }

    public static boolean isPlaying() {
        return call(ISpotService::isPlaying, false);
    }

    public static void togglePlay() {
        call(s -> { s.playPause(); return null; }, null);
    }

    public static void seekTo(long position) {
        // The position is narrowed to int, which is what the service accepts.
        call(s -> { s.seekTo((int) position); return null; }, null);
    }

    public static long getCurrentPosition() {
        return call(ISpotService::getCurrentPosition, 0);
    }

    public static void playPrevious() {
        call(s -> { s.previous(); return null; }, null);
    }

    public static void playNext() {
        call(s -> { s.next(); return null; }, null);
    }

    public static float getSpeed() {
        return call(ISpotService::getSpeed, 1f);
    }

    public static void setSpeed(float speed) {
        call(s -> { s.setSpeed(speed); return null; }, null);
        // The speed event is posted even when no service is connected, so listeners may see a
        // speed the player never applied.
        BusUtils.post("speed_change", speed);
    }

    public static List<MusicBean> getPlayList() {
        return call(ISpotService::getPlayList, new ArrayList<>());
    }

    public static void play(int position, List<MusicBean> list) {
        call(s -> { s.playList(list, position); return null; }, null);
    }

    /** Queues the spot's sounds (type "spot", album = the spot) and plays the one at index. */
    public static void playList(SpotInfoBean spot, List<SpotColumnItemBean> items, int index) {
        // The spot is remembered before any mapping, even when no service is connected to play the
        // list.
        currentSpot = spot;
        List<MusicBean> list = new ArrayList<>();
        for (SpotColumnItemBean item : items) {
            MusicBean music = new MusicBean();
            music.setType("spot");
            music.setId(item.getId());
            // mid is the item id with a "spot_" prefix, so item 42 gets "spot_42".
            music.setMid("spot_" + item.getId());
            music.setTitle(item.getName());
            // The item's relative url is turned into a full server URL before it is queued.
            music.setUri(ImageUrlHelper.getFullUrl(item.getUrl()));
            music.setDuration((long) item.getTimeLimit());
            // Album and artist fields are filled only when a spot is given. Without one, tracks
            // carry no album id, and getCurrentSpot then returns null.
            if (spot != null) {
                music.setAlbumId(spot.getId());
                music.setAlbum(spot.getName());
                if (spot.getImage() != null) music.setImage(spot.getImage().getImage());
                if (spot.getUser() != null) {
                    music.setArtistId(spot.getUser().getId());
                    music.setArtist(spot.getUser().getNickname());
                    music.setArtistImage(spot.getUser().getAvatar());
                }
            }
            list.add(music);
        }
        play(index, list);
    }

    /** Flips the queue order (the current track keeps playing); the service posts "sort_change". */
    public static void reversePlaylist() {
        // setPlayMode(1 - mode) swaps 0 and 1, so mode 0 becomes 1 and mode 1 becomes 0. Any other
        // value leaves that pair, for example 2 becomes -1.
        call(s -> { s.setPlayMode(1 - s.getPlayMode()); return null; }, null);
    }

    /**
     * This holds exactly what unbind needs: the application context that made the binding and the
     * same connection object.
     */
    public static final class PlayerBinding {
        public final Context context;
        public final ServiceConnection connection;

        public PlayerBinding(Context context, ServiceConnection connection) {
            this.context = context;
            this.connection = connection;
        }
    }
}
