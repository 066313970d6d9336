/*
 * Declares the spot player service's operations (playback, queue, speed, play mode) and a Binder
 * stub that the service extends. The spot player manager turns the IBinder from its binding into
 * this interface through Stub.asInterface and reaches the service only through it. Because lookup
 * is local only, calls run directly on the service object.
 */
package aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.fm.hy960.bean.MusicBean;

import java.util.List;

/**
 * Binder interface of the spot player service (written by hand: the build has no aidl tool; the
 * service runs in the app's process, so the binder is always local).
 */
public interface ISpotService extends IInterface {
    void seekTo(int position) throws RemoteException;
    int getPlayMode() throws RemoteException;
    boolean isPlaying() throws RemoteException;
    void setSleepTimer(int i) throws RemoteException;
    void restart() throws RemoteException;
    boolean isPaused() throws RemoteException;
    MusicBean getCurrentMusic() throws RemoteException;
    int getPlayingIndex() throws RemoteException;
    void clear() throws RemoteException;
    void previous() throws RemoteException;
    void playPause() throws RemoteException;
    void removeMusic(MusicBean song) throws RemoteException;
    void playList(List<MusicBean> songs, int pos) throws RemoteException;
    void playAt(int pos) throws RemoteException;
    void addMusic(MusicBean song) throws RemoteException;
    void playMusic(MusicBean song) throws RemoteException;
    List<MusicBean> getPlayList() throws RemoteException;
    void reset() throws RemoteException;
    void next() throws RemoteException;
    void pause() throws RemoteException;
    void stop() throws RemoteException;
    String getPlayingId() throws RemoteException;
    String getPlayingUrl() throws RemoteException;
    float getSpeed() throws RemoteException;
    void setSpeed(float speed) throws RemoteException;
    int getCurrentPosition() throws RemoteException;
    void setPlayMode(int pos) throws RemoteException;
    MusicBean getNextMusic() throws RemoteException;
    int getDuration() throws RemoteException;

    /**
     * Implementations extend this stub. Registering under DESCRIPTOR in the constructor is
     * required, or asInterface finds nothing and returns null.
     */
    abstract class Stub extends Binder implements ISpotService {
        public static final String DESCRIPTOR = "aidl.ISpotService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * This returns null for a null binder and for any binder whose local interface is not
         * registered under this descriptor. Callers must therefore treat null as "not connected".
         */
        public static ISpotService asInterface(IBinder binder) {
            return binder == null ? null : (ISpotService) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
