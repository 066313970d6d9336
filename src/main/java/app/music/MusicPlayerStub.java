package app.music;

import android.os.RemoteException;

import com.fm.hy960.bean.MusicBean;
import com.fm.hy960.player.MusicPlayerService;

import java.lang.ref.WeakReference;
import java.util.List;

import aidl.IMusicService;

/**
 * Binder stub that forwards each remote call to the player service on the calling binder thread.
 */
public class MusicPlayerStub extends IMusicService.Stub {

  /**
   * Held weakly so that remote clients holding this stub do not keep the service alive. Every
   * method assumes the service still exists; once it is collected, get() returns null and the call
   * throws.
   */
  public final WeakReference<MusicPlayerService> playerRef;

  public MusicPlayerStub(MusicPlayerService service) {
    playerRef = new WeakReference<>(service);
  }

  @Override
  public void previous() throws RemoteException {
    playerRef.get().previous();
  }

  @Override
  public void seekTo(int position) throws RemoteException {
    playerRef.get().seekTo(position, false);
  }

  @Override
  public void next() throws RemoteException {
    playerRef.get().next(false);
  }

  @Override
  public boolean isPlaying() throws RemoteException {
    return playerRef.get().isPlaying();
  }

  @Override
  public boolean isPaused() throws RemoteException {
    // This is only the negation of isPlaying, so a stopped or idle player also reports paused.
    return !playerRef.get().isPlaying();
  }

  @Override
  public int getDuration() throws RemoteException {
    // Narrowed from long; a value above Integer.MAX_VALUE wraps to a negative number.
    return (int) playerRef.get().getDuration();
  }

  @Override
  public int getCurrentPosition() throws RemoteException {
    // Narrowed from long in the same way as the duration.
    return (int) playerRef.get().getCurrentPosition();
  }

  @Override
  public void release() throws RemoteException {
    playerRef.get().release();
  }

  @Override
  public MusicBean getCurrentSong() throws RemoteException {
    return playerRef.get().getCurrentSong();
  }

  @Override
  public MusicBean getNextSong() throws RemoteException {
    return playerRef.get().getNextSong();
  }

  @Override
  public void playSong(MusicBean song) throws RemoteException {
    // Every queue and playback call passes its arguments through unchanged; bounds and null checks
    // are left to the service.
    playerRef.get().playSong(song);
  }

  @Override
  public void playNext(MusicBean song) throws RemoteException {
    playerRef.get().playNext(song);
  }

  @Override
  public void addSong(MusicBean song) throws RemoteException {
    playerRef.get().addSong(song);
  }

  @Override
  public void playList(List<MusicBean> list, int startIndex) throws RemoteException {
    playerRef.get().playList(list, startIndex);
  }

  @Override
  public List<MusicBean> getQueue() throws RemoteException {
    return playerRef.get().getQueue();
  }

  @Override
  public void clearQueue() throws RemoteException {
    playerRef.get().clearQueue();
  }

  @Override
  public void removeFromQueue(int position) throws RemoteException {
    playerRef.get().removeFromQueue(position);
  }

  @Override
  public int getCurrentIndex() throws RemoteException {
    return playerRef.get().getCurrentIndex();
  }

  @Override
  public void setPlayMode(int playMode) throws RemoteException {
    playerRef.get().setPlayMode(playMode);
  }

  @Override
  public int getPlayMode() throws RemoteException {
    return playerRef.get().getPlayMode();
  }

  @Override
  public String getCurrentArtist() throws RemoteException {
    return playerRef.get().getCurrentArtist();
  }

  @Override
  public String getCurrentUrl() throws RemoteException {
    return playerRef.get().getCurrentUrl();
  }

  @Override
  public void play() throws RemoteException {
    playerRef.get().play();
  }

  @Override
  public void pause() throws RemoteException {
    playerRef.get().pause();
  }

  @Override
  public void stop() throws RemoteException {
    playerRef.get().stop(true);
  }

  @Override
  public void setRepeatMode(int repeatMode) throws RemoteException {

  }

}
