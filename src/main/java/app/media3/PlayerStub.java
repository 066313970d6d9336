/*
 * Exposes the spot player service through the ISpotService binder interface by forwarding calls to
 * the service held in a weak reference, adjusting a few arguments and return types on the way.
 * MediaSessionManager drives playback through this stub, calling playPause, previous, next,
 * seekTo, isPlaying, getCurrentPosition and getPlayList, and catches RemoteException around each
 * call. The stub keeps no playback state of its own, so every answer reflects the service at the
 * moment of the call.
 */
package app.media3;

import android.os.RemoteException;

import com.fm.hy960.bean.MusicBean;
import com.fm.hy960.player.spot.MusicSpotPlayerService;

import java.lang.ref.WeakReference;
import java.util.List;

import aidl.ISpotService;

/**
 * Binder stub that exposes the spot player service through ISpotService; every method forwards to
 * the service.
 */
public class PlayerStub extends ISpotService.Stub {
    /**
     * Weak so that this stub alone does not keep the service from being garbage collected.
     */
    public final WeakReference<MusicSpotPlayerService> player;

    public PlayerStub(MusicSpotPlayerService player) {
        this.player = new WeakReference<>(player);
    }

    @Override
    public void seekTo(int position) throws RemoteException {
        // Passes a fixed false as the second argument to the service's seekTo.
        player.get().seekTo(position, false);
    }

    @Override
    public int getPlayMode() throws RemoteException {
        return player.get().getPlayMode();
    }

    @Override
    public boolean isPlaying() throws RemoteException {
        return player.get().isPlaying();
    }

    @Override
    public void setSleepTimer(int i) throws RemoteException {

    }

    @Override
    public void restart() throws RemoteException {
        player.get().restart();
    }

    @Override
    public boolean isPaused() throws RemoteException {
        // Derived as the negation of isPlaying, so any state that is not playing, including
        // stopped, reports paused.
        return !player.get().isPlaying();
    }

    @Override
    public MusicBean getCurrentMusic() throws RemoteException {
        return player.get().getCurrentMusic();
    }

    @Override
    public int getPlayingIndex() throws RemoteException {
        return player.get().getPlayingIndex();
    }

    @Override
    public void clear() throws RemoteException {
        player.get().clear();
    }

    @Override
    public void previous() throws RemoteException {
        player.get().previous();
    }

    @Override
    public void playPause() throws RemoteException {
        // MediaSessionManager sends both play and pause requests here and relies on this call to
        // toggle the state.
        player.get().playPause();
    }

    @Override
    public void removeMusic(MusicBean song) throws RemoteException {
        player.get().removeMusic(song);
    }

    /**
     * The list and start position go straight to the service; pos is not checked here.
     */
    @Override
    public void playList(List<MusicBean> songs, int pos) throws RemoteException {
        player.get().playList(songs, pos);
    }

    @Override
    public void playAt(int pos) throws RemoteException {
        player.get().playAt(pos);
    }

    @Override
    public void addMusic(MusicBean song) throws RemoteException {
        player.get().addMusic(song);
    }

    @Override
    public void playMusic(MusicBean song) throws RemoteException {
        player.get().playMusic(song);
    }

    @Override
    public List<MusicBean> getPlayList() throws RemoteException {
        // MediaSessionManager uses the size of this list as the track count in the session
        // metadata.
        return player.get().getPlayList();
    }

    @Override
    public void reset() throws RemoteException {
        player.get().reset();
    }

    @Override
    public void next() throws RemoteException {
        // Passes a fixed false to the service's next.
        player.get().next(false);
    }

    @Override
    public void pause() throws RemoteException {
        player.get().pause();
    }

    @Override
    public void stop() throws RemoteException {
        // Passes a fixed true to the service's stop, while next and seekTo pass false.
        player.get().stop(true);
    }

    @Override
    public String getPlayingId() throws RemoteException {
        return player.get().getPlayingId();
    }

    @Override
    public String getPlayingUrl() throws RemoteException {
        return player.get().getPlayingUrl();
    }

    @Override
    public float getSpeed() throws RemoteException {
        return player.get().getSpeed();
    }

    @Override
    public void setSpeed(float speed) throws RemoteException {
        player.get().setSpeed(speed);
    }

    @Override
    public int getCurrentPosition() throws RemoteException {
        // The service value is narrowed to int with a cast; MediaSessionManager publishes the
        // result as the playback position.
        return (int) player.get().getCurrentPosition();
    }

    @Override
    public void setPlayMode(int pos) throws RemoteException {
        player.get().setPlayMode(pos);
    }

    @Override
    public MusicBean getNextMusic() throws RemoteException {
        return player.get().getNextMusic();
    }

    @Override
    public int getDuration() throws RemoteException {
        // Uses the same narrowing cast to int as getCurrentPosition.
        return (int) player.get().getDuration();
    }
}
