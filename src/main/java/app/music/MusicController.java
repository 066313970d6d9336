/*
 * Provides one static entry point to the music playback service and converts several content beans
 * into MusicBean entries that the service can play. bindService starts MusicPlayerService, binds
 * to it through a BoundServiceConnection and records that connection in connections; once the
 * system connects, the shared static service proxy is set, and unbind clears it after the last
 * binding is removed. Each method that forwards to the service first checks that proxy for null
 * and catches RemoteException, returning a fallback such as 0, false, "" or null instead. Next,
 * previous, toggle, queue and enqueue calls first release any active PlayerManager player.
 */
package app.music;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.fm.hy960.bean.BaseNewsBean;
import com.fm.hy960.bean.GuideBaseBean;
import com.fm.hy960.bean.GuideItemBean;
import com.fm.hy960.bean.MusicBean;
import com.fm.hy960.bean.PlayerProgramBean;
import com.fm.hy960.bean.WorkDetailBean;
import com.fm.hy960.bean.WorkItemBean;
import com.fm.hy960.player.MusicPlayerService;

import app.media3.PlayerManager;
import aidl.IMusicService;
import app.media4.ImageUrlHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

public class MusicController {

    /**
     * Shared by all bindings; set in onServiceConnected, and cleared on disconnect or when the
     * last binding is removed. While it is null every forwarding method does nothing or returns
     * its fallback.
     */
    public static IMusicService service;
    /**
     * Keys are the wrappers made in bindService, so unbind can find the connection to pass to
     * unbindService. With weak keys, an entry lasts only while its wrapper is still strongly
     * reachable, for example through the ServiceBinding returned for it.
     */
    public static final WeakHashMap<Context, BoundServiceConnection> connections
        = new WeakHashMap<>();

    /**
     * Writes into the passed music and returns that same object. The mid uses the type already set
     * on music, so with type "normal" and item id 12 it becomes "normal_12". The image is kept
     * when the item has none, and no uri is set here.
     */
    public static MusicBean applyWorkItem(MusicBean music, WorkItemBean item) {
        music.setId(item.getId());
        music.setDuration(item.getTimeLimit());
        music.setTitle(item.getName());
        music.setMid(music.getType() + "_" + item.getId());
        if (item.getImage() != null) {

            music.setImage(item.getImage().getImage());
        }
        return music;
    }

    public static void playNext() {
        // Releases the separate PlayerManager player first so that it does not keep playing next
        // to the service.
        stopBackgroundPlayback();
        try {
            if (service != null)
                service.next();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public static int getPlaybackState() {
        try {
            // Maps true to 1 and false to 0; 0 is also the result when unbound or when the remote
            // call fails.
            if (service != null) return service.isPlaying() ? 1 : 0;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Builds an album-level template of type "guide" with no id, title, mid or uri;
     * guideItemToMusic fills those per item. Artist fields are set only when the guide has a user.
     */
    public static MusicBean guideToMusic(GuideBaseBean bean) {
        MusicBean item = new MusicBean();
        if (bean.getUser() != null) {

            item.setArtistId(bean.getUser().getId());
            item.setArtist(bean.getUser().getNickname());
            item.setArtistImage(bean.getUser().getAvatar());
        }
        item.setAlbumId(bean.getId());
        item.setAlbum(bean.getName());
        item.setType("guide");

        if (bean.getImage() != null) {
            item.setImage(bean.getImage().getImage());


        }
        return item;
    }

    /**
     * Builds a complete playable entry in one step: for news id 7 the mid is "news_7", the
     * duration and album id are zero, and the uri is the audio address made into a full URL.
     */
    public static MusicBean newsToMusic(BaseNewsBean bean) {
        MusicBean item = new MusicBean();

        item.setId(bean.getId());
        item.setType("news");
        item.setMid("news_" + bean.getId());
        item.setTitle(bean.getName());

        // Taken from the bean itself, so the artist id is set even when the user object, and with
        // it the nickname, is missing.
        item.setArtistId(bean.getUserId());
        if (bean.getUser() != null) {

            item.setArtist(bean.getUser().getNickname());
        }
        item.setDuration(0L);
        item.setAlbumId(0L);
        if (bean.getImage() != null) {


            item.setImage(bean.getImage().getImage());
        }
        item.setUri(ImageUrlHelper.getFullUrl(bean.getAudioAddress()));
        return item;
    }

    /**
     * Intended for a template from guideToMusic, whose type "guide" gives mids such as "guide_3".
     * It writes into the passed object, so each item needs its own MusicBean if several are kept
     * at once.
     */
    public static MusicBean guideItemToMusic(MusicBean music, GuideItemBean item) {
        music.setId(item.getId());
        music.setDuration(item.getTimeLimit());
        music.setTitle(item.getName());
        music.setMid(music.getType() + "_" + item.getId());
        music.setUri(ImageUrlHelper.getFullUrl(item.getAudioAddress()));
        if (item.getImage() != null) {

            music.setImage(item.getImage().getImage());
        }
        return music;
    }


    /**
     * Album-level template of type "normal"; applyWorkItem then adds the per-item fields, giving
     * mids such as "normal_12". Neither method sets a uri.
     */
    public static MusicBean workDetailToMusic(WorkDetailBean bean) {
        MusicBean item = new MusicBean();
        if (bean.getUser() != null) {

            item.setArtistId(bean.getUser().getId());
            item.setArtist(bean.getUser().getNickname());
            item.setArtistImage(bean.getUser().getAvatar());
        }
        item.setAlbumId(bean.getId());
        item.setAlbum(bean.getName());
        item.setType("normal");

        if (bean.getImage() != null) {

            item.setImage(bean.getImage().getImage());
        }
        return item;
    }

    public static int getCurrentPosition() {
        try {
            if (service != null) return service.getCurrentPosition();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static void togglePlay() {
        stopBackgroundPlayback();
        try {
            // Reads the play state over the binder, then pauses when playing and plays otherwise;
            // when unbound nothing happens.
            if (service != null && service.isPlaying()) service.pause();
            else if (service != null) service.play();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }


    public static void switchPlayOrder() {
        try {
            // Switches mode 0 to 1 and everything else to 0, so an unexpected current mode also
            // ends up at 0.
            if (service != null) service.setPlayMode(service.getPlayMode() == 0 ? 1 : 0);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public static void setPlayMode(int mode) {

        try {

            if (service != null)
                service.setPlayMode(mode);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public static int getPlayMode() {
        try {

            if (service != null)
                return service.getPlayMode();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * The context must be an Activity: the cast is outside the try, so any other Context throws
     * ClassCastException to the caller. An activity embedded in a parent activity binds through
     * that parent.
     */
    public static final ServiceBinding bindService(Context ctx, ServiceConnection callback) {

        // Bind through the parent activity when hosted inside one
        Activity realActivity = ((Activity) ctx).getParent();
        if (realActivity == null) {
            realActivity = (Activity) ctx;
        }

        try {
            // A new wrapper is made on each call; it becomes the map key and is carried in the
            // returned ServiceBinding, so unbinding with that binding reaches exactly this
            // connection.
            ContextWrapper cw = new ContextWrapper(realActivity);
            // With flag 0, bindService does not create the service itself, so starting it here is
            // what makes it exist. A started service also keeps running after unbinding.
            cw.startService(new Intent(cw, MusicPlayerService.class));

            // Wrapping the callback lets the static proxy be set before the caller's own
            // onServiceConnected runs.
            BoundServiceConnection bsc = new BoundServiceConnection(callback, cw.getApplicationContext());

            // Returns null when the bind fails or anything throws; unbind accepts that null.
            if (cw.bindService(new Intent().setClass(cw, MusicPlayerService.class), bsc, 0)) {
                connections.put(cw, bsc);
                return new ServiceBinding(cw);
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    /**
     * A null binding, or one already unbound, whose entry is gone, returns early, so a repeated
     * unbind is ignored.
     */
    public static void unbind(ServiceBinding binding) {
        if (binding == null) {
            return;
        }
        ContextWrapper context = binding.context;
        BoundServiceConnection connection = connections.get(context);

        if (connection == null) {
            return;
        }

        context.unbindService(connection);
        connections.remove(context);

        // The proxy is cleared only when the last binding is released, because other bindings
        // still share it.
        if (connections.isEmpty()) {
            service = null;
        }

    }

    public static final boolean isBound() {
        return service != null;
    }


    public static void setRepeatMode(int playerCommand) {
        try {

            if (service != null)
                service.setRepeatMode(playerCommand);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public static void playMusic(MusicBean item) {
        try {

            if (service != null)
                service.playSong(item);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public static void seekTo(int position) {
        try {

            if (service != null)
                service.seekTo(position);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the start index first and the list second, which is the reverse of the service's
     * playList arguments.
     */
    public static void playQueue(int position, List<MusicBean> list) {
        stopBackgroundPlayback();
        try {

            if (service != null)
                service.playList(list, position);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * The match uses MusicBean.equals against the service's current song; any other item replaces
     * what is playing.
     */
    public static void enqueue(MusicBean item) {
        stopBackgroundPlayback();
        try {
            // The item already current is paused or resumed (the play buttons of articles and list rows).
            if (service != null && item.equals(service.getCurrentSong()))
                togglePlay();
            else if (service != null)
                service.playSong(item);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public static void updatePlayList(List<MusicBean> playList) {
    }

    /**
     * Gives a new empty list instead of null when unbound or when the call fails.
     */
    public static List<MusicBean> getPlayList() {
        try {
            if (service != null) return service.getQueue();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();

    }

    public static void addToPlayList(MusicBean item) {
        try {

            if (service != null)
                service.addSong(item);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public static void resume() {
        try {
            if (service != null) service.play();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public static String getCurrentArtist() {
        try {
            if (service != null) return service.getCurrentArtist();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static MusicBean getCurrentItem() {
        try {
            if (service != null) return service.getCurrentSong();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getCurrentTitle() {
        try {
            // Fetches the current song twice over the binder; "" when unbound, when nothing is
            // current or on failure.
            if (service != null && service.getCurrentSong() != null) return service.getCurrentSong().getTitle();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static MusicBean getCurrentMusic() {
        try {
            if (service != null) return service.getCurrentSong();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static int getDuration() {
        try {
            if (service != null) return service.getDuration();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static boolean isRepeating() {
        return false;
    }

    public static boolean isPlaying() {
        try {
            if (service != null) return service.isPlaying();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static String getCurrentMid() {

        try {
            // "-1" has no underscore, so it cannot equal a mid built by these converters, which
            // all take the form type_id.
            if (service != null&&service.getCurrentSong()!=null) return service.getCurrentSong().getMid();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return "-1";
    }


    /**
     * Builds a complete entry except the uri. The album id comes from the collection id even when
     * the collection object is null, and the mid is built after type and id are set, so id 5 gives
     * "normal_5".
     */
    public static MusicBean programToMusic(PlayerProgramBean bean) {
        MusicBean musicBean = new MusicBean();
        if (bean.getUser() != null) {
            musicBean.setArtistId(bean.getUser().getId());
            musicBean.setArtist(bean.getUser().getNickname());
            musicBean.setArtistImage(bean.getUser().getAvatar());
        }


        musicBean.setAlbumId(bean.getProCollectionId());
        if (bean.getProCollection() != null) {
            musicBean.setAlbum(bean.getProCollection().getName());
        }
        musicBean.setType("normal");

        if (bean.getImage() != null)
            musicBean.setImage(bean.getImage().getImage());


        musicBean.setId(bean.getId());
        musicBean.setMid(musicBean.getType() + "_" + musicBean.getId());
        musicBean.setDuration(bean.getTimeLimit());
        musicBean.setTitle(bean.getName());
        return musicBean;
    }

    public static void playPrevious() {
        stopBackgroundPlayback();
        try {
            if (service != null)
                service.previous();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public static void stopBackgroundPlayback() {

        // Releases only an active player, so calling this when nothing plays is harmless.
        if (PlayerManager.isPlayerActive())
            PlayerManager.release();
    }

    /**
     * Passes service callbacks on to the caller's connection, which may be null, and keeps the
     * static proxy in step with the connection state.
     */
    public static final class BoundServiceConnection implements ServiceConnection {

        public final ServiceConnection connection;
        public final Context appContext;

        public BoundServiceConnection(ServiceConnection connection, Context appContext) {
            this.connection = connection;
            this.appContext = appContext;
        }


        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Turns the raw binder into the AIDL proxy before the caller is told, so the callback
            // can already use MusicController methods.
            MusicController.service = IMusicService.Stub.asInterface(service);

            if (connection != null) connection.onServiceConnected(name, service);
        }


        @Override
        public void onServiceDisconnected(ComponentName name) {
            if (connection != null) connection.onServiceDisconnected(name);
            // Cleared after the caller is notified, and for every binding, because all of them
            // share this one static field.
            MusicController.service = null;
        }
    }

    /**
     * Handle returned by bindService; pass it to unbind to release that binding.
     */
    public static final class ServiceBinding {

        public ContextWrapper context;


        public ServiceBinding(ContextWrapper context) {
            this.context = context;
        }
    }
}
