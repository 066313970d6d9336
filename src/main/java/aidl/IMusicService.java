/*
 * Declares the music player service's operations together with a Binder stub that the service
 * extends. A client turns the IBinder it receives on binding back into this interface through
 * Stub.asInterface. That method only consults queryLocalInterface and never builds a proxy, so
 * every call is a plain Java call on the service object in the same process.
 */
package aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.fm.hy960.bean.MusicBean;

import java.util.List;

/**
 * Binder interface of the music player service (written by hand: the build has no aidl tool; the
 * service runs in the app's process, so the binder is always local).
 */
public interface IMusicService extends IInterface {
    void previous() throws RemoteException;
    void seekTo(int position) throws RemoteException;
    void next() throws RemoteException;
    boolean isPlaying() throws RemoteException;
    boolean isPaused() throws RemoteException;
    int getDuration() throws RemoteException;
    int getCurrentPosition() throws RemoteException;
    void release() throws RemoteException;
    MusicBean getCurrentSong() throws RemoteException;
    MusicBean getNextSong() throws RemoteException;
    void playSong(MusicBean song) throws RemoteException;
    void playNext(MusicBean song) throws RemoteException;
    void addSong(MusicBean song) throws RemoteException;
    void playList(List<MusicBean> list, int startIndex) throws RemoteException;
    List<MusicBean> getQueue() throws RemoteException;
    void clearQueue() throws RemoteException;
    void removeFromQueue(int position) throws RemoteException;
    int getCurrentIndex() throws RemoteException;
    void setPlayMode(int playMode) throws RemoteException;
    int getPlayMode() throws RemoteException;
    String getCurrentArtist() throws RemoteException;
    String getCurrentUrl() throws RemoteException;
    void play() throws RemoteException;
    void pause() throws RemoteException;
    void stop() throws RemoteException;
    void setRepeatMode(int repeatMode) throws RemoteException;

    /**
     * Concrete subclasses supply every interface method. The constructor registers the object
     * under DESCRIPTOR, which is what lets queryLocalInterface hand the same object back later.
     */
    abstract class Stub extends Binder implements IMusicService {
        public static final String DESCRIPTOR = "aidl.IMusicService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A binder from another process, or one registered under a
         * different descriptor, also gives null, because no remote proxy is ever created here.
         */
        public static IMusicService asInterface(IBinder binder) {
            return binder == null ? null : (IMusicService) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
