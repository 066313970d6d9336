/*
 * Binder-side implementation of IMusicService that forwards each call to a MusicPlayerService
 * reached through a weak reference. Every method resolves the service through player() first. A
 * collected service therefore surfaces as DeadObjectException, which MediaSessionManager catches
 * like any RemoteException. Most methods pass straight through; a few adapt arguments or results
 * by fixing an extra flag, narrowing long times to int, or deriving isPaused from isPlaying.
 */
package app.music;

import android.os.DeadObjectException;
import android.os.RemoteException;

import com.fm.hy960.bean.MusicBean;
import com.fm.hy960.player.MusicPlayerService;

import java.lang.ref.WeakReference;
import java.util.List;

import aidl.IMusicService;

public class MusicPlayerStub extends IMusicService.Stub {

  /**
   * Held weakly so that remote clients holding this stub do not keep the service alive. Once it is
   * collected, every call throws DeadObjectException, as a call to a dead binder does.
   */
  public final WeakReference<MusicPlayerService> playerRef;

  /**
   * Resolved on every call rather than cached, so a collected service is detected at the moment of
   * the call.
   */
  MusicPlayerService player() throws RemoteException {
    MusicPlayerService service = playerRef.get();
    if (service == null) throw new DeadObjectException();
    return service;
  }

  public MusicPlayerStub(MusicPlayerService service) {
    playerRef = new WeakReference<>(service);
  }

  @Override
  public void previous() throws RemoteException {
    player().previous();
  }

  @Override
  public void seekTo(int position) throws RemoteException {
    // The remote seek has only a position, so false is always passed for the service's second
    // argument.
    player().seekTo(position, false);
  }

  @Override
  public void next() throws RemoteException {
    // The remote next takes no argument; false is always passed to the service.
    player().next(false);
  }

  @Override
  public boolean isPlaying() throws RemoteException {
    return player().isPlaying();
  }

  @Override
  public boolean isPaused() throws RemoteException {
    // Simply the negation of isPlaying, so any state that is not playing counts as paused.
    return !player().isPlaying();
  }

  @Override
  public int getDuration() throws RemoteException {
    // The service's long value is narrowed to int for the interface, keeping only its low 32 bits.
    return (int) player().getDuration();
  }

  @Override
  public int getCurrentPosition() throws RemoteException {
    return (int) player().getCurrentPosition();
  }

  @Override
  public void release() throws RemoteException {
    player().release();
  }

  @Override
  public MusicBean getCurrentSong() throws RemoteException {
    return player().getCurrentSong();
  }

  @Override
  public MusicBean getNextSong() throws RemoteException {
    return player().getNextSong();
  }

  @Override
  public void playSong(MusicBean song) throws RemoteException {
    player().playSong(song);
  }

  @Override
  public void playNext(MusicBean song) throws RemoteException {
    player().playNext(song);
  }

  @Override
  public void addSong(MusicBean song) throws RemoteException {
    player().addSong(song);
  }

  @Override
  public void playList(List<MusicBean> list, int startIndex) throws RemoteException {
    player().playList(list, startIndex);
  }

  @Override
  public List<MusicBean> getQueue() throws RemoteException {
    return player().getQueue();
  }

  @Override
  public void clearQueue() throws RemoteException {
    player().clearQueue();
  }

  @Override
  public void removeFromQueue(int position) throws RemoteException {
    player().removeFromQueue(position);
  }

  @Override
  public int getCurrentIndex() throws RemoteException {
    return player().getCurrentIndex();
  }

  @Override
  public void setPlayMode(int playMode) throws RemoteException {
    player().setPlayMode(playMode);
  }

  @Override
  public int getPlayMode() throws RemoteException {
    return player().getPlayMode();
  }

  @Override
  public String getCurrentArtist() throws RemoteException {
    return player().getCurrentArtist();
  }

  @Override
  public String getCurrentUrl() throws RemoteException {
    return player().getCurrentUrl();
  }

  @Override
  public void play() throws RemoteException {
    player().play();
  }

  @Override
  public void pause() throws RemoteException {
    player().pause();
  }

  @Override
  public void stop() throws RemoteException {
    // The remote stop always passes true to the service's stop.
    player().stop(true);
  }

  @Override
  public void setRepeatMode(int repeatMode) throws RemoteException {

  }

}
