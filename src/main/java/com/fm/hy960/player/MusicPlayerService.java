/*
 * Holds the queue, the current index and one MediaPlayer that every track reuses. A play request
 * goes through playAt, which resets the player and either loads the track's address at once or
 * first asks the server for it. load then prepares asynchronously, and the prepared callback
 * starts playback, which begins the once-a-second tick loop through setPlaying. Completion, error,
 * the sleep timer and pause all end in setPlaying(false), which stops that loop. Every change to
 * the queue's membership or order is saved at once, and the prepared flag guards every query to
 * the player.
 */
package com.fm.hy960.player;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import com.blankj.utilcode.util.BusUtils;
import com.fm.hy960.bean.AudioAdBean;
import com.fm.hy960.bean.AudioBean;
import com.fm.hy960.bean.BaseResponse;
import com.fm.hy960.bean.MusicBean;
import com.fm.hy960.data.source.local.PreferenceLocalDataSource;
import com.fm.hy960.data.source.remote.ApiDataSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.media4.ImageUrlHelper;
import app.music.MediaSessionManager;
import app.music.MusicPlayerStub;
import app.music.PlayListHolder;
import io.reactivex.disposables.CompositeDisposable;
import net.ellazo.BaseSubscriber;
import player.MusicPlayerListener;
import progress.PlayProgressHelper;
import rx.RxSchedulers;

/**
 * Plays the main queue (programmes, articles, guides) with android.media.MediaPlayer. The queue is
 * kept in GlobalDataRepository (PlayListHolder). Posts bus "play_meta_change" (MusicBean) when the
 * current track changes, "play_state_change" (boolean) when playback starts or stops, "play_show_ad"
 * (AudioAdBean or null) before a programme, "sort_change" when the queue order flips; progress
 * listeners get (position, duration) in ms about once a second while playing. The sleep timer
 * (PlayProgressHelper) pauses playback when it runs out.
 */
public class MusicPlayerService extends Service {
    /**
     * Static, so the list is shared by every instance. CopyOnWriteArrayList lets a listener remove
     * itself while tick is iterating over the list.
     */
    public static final List<MusicPlayerListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Duplicates are ignored, so each listener gets one callback per tick.
     */
    public static void addProgressListener(MusicPlayerListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public static void removeProgressListener(MusicPlayerListener listener) {
        listeners.remove(listener);
    }

    /**
     * Bound to the main looper, so ticks, bus posts and session updates all run on the main
     * thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final List<MusicBean> queue = new ArrayList<>();
    public final CompositeDisposable disposables = new CompositeDisposable();
    public MediaPlayer player;
    public MusicPlayerStub stub;
    public MediaSessionManager session;
    /**
     * -1 means there is no current track. Every read of queue by index checks this range first.
     */
    public int index = -1;
    /** 0 = list order, 1 = reversed. */
    public int playMode;
    /**
     * True only from the prepared callback until the next reset or error. It gates getDuration,
     * getCurrentPosition and start, because MediaPlayer rejects those calls before preparation.
     */
    public boolean prepared;
    /** Set while an ad plays before the programme whose address follows. */
    public String pendingUrl;
    /**
     * One fixed Runnable instance, so removeCallbacks can always cancel the tick that was posted
     * earlier.
     */
    public final Runnable progressTask = this::tick;

    @Override
    public void onCreate() {
        super.onCreate();
        stub = new MusicPlayerStub(this);
        session = new MediaSessionManager(stub, this, handler);
        // The queue restored below was saved in this mode's order, because setPlayMode saves the
        // reversed list, so nothing is reversed again here.
        playMode = PreferenceLocalDataSource.INSTANCE.getKeyPlayModel();
        List<MusicBean> saved = PlayListHolder.instance.getPlayList();
        if (saved != null) queue.addAll(saved);
        player = new MediaPlayer();
        // Playback starts as soon as preparation ends, for an ad and for a programme alike.
        player.setOnPreparedListener(mp -> {
            prepared = true;
            start();
        });
        player.setOnCompletionListener(mp -> {
            // The ad has finished. The ad display is cleared and the programme is loaded; because
            // the same String object is passed, load clears pendingUrl and the programme's own
            // completion moves on normally.
            if (pendingUrl != null) {
                BusUtils.post("play_show_ad", (AudioAdBean) null);
                load(pendingUrl);
            } else if (PlayProgressHelper.ProgressUpdater.getTimerType() == 1) {
                // Timer type 1 ends playback at the close of the current track instead of
                // advancing.
                PlayProgressHelper.ProgressUpdater.clearTimer();
                setPlaying(false);
            } else {
                next(true);
            }
        });
        // Returning true marks the error as handled, which keeps MediaPlayer from also calling the
        // completion listener and skipping to the next track.
        player.setOnErrorListener((mp, what, extra) -> {
            prepared = false;
            setPlaying(false);
            return true;
        });
    }

    @Override
    public IBinder onBind(Intent intent) {
        return stub;
    }

    @Override
    public void onDestroy() {
        release();
        super.onDestroy();
    }

    public void start() {
        player.start();
        setPlaying(true);
    }

    public void setPlaying(boolean playing) {
        // Cancels any queued tick first so only one loop ever runs. When playing, tick runs at
        // once and then reschedules itself.
        handler.removeCallbacks(progressTask);
        if (playing) tick();
        session.updatePlaybackState();
        BusUtils.post("play_state_change", playing);
    }

    public void tick() {
        for (MusicPlayerListener listener : listeners) {
            listener.onPlayProgress(getCurrentPosition(), getDuration());
        }
        // When the sleep timer runs out, pause makes isPlaying false, so the reschedule below is
        // skipped and the loop ends.
        if (PlayProgressHelper.ProgressUpdater.isTimeUp()) {
            PlayProgressHelper.ProgressUpdater.clearTimer();
            pause();
        }
        if (isPlaying()) handler.postDelayed(progressTask, 1000);
    }

    public void savePlayList() {
        // Called after every queue change so the queue survives the service being recreated.
        PlayListHolder.instance.setPlayList(queue);
    }

    /**
     * Replaces the whole queue; a null list empties it. playAt ignores a startIndex outside the
     * new list.
     */
    public void playList(List<MusicBean> list, int startIndex) {
        queue.clear();
        if (list != null) queue.addAll(list);
        savePlayList();
        playAt(startIndex);
    }

    public void playAt(int pos) {
        if (pos < 0 || pos >= queue.size()) return;
        index = pos;
        MusicBean music = queue.get(pos);
        // Resets the player and clears pendingUrl without posting a stopped state, since another
        // track follows at once.
        stop(false);
        session.updateMetadata(music);
        BusUtils.post("play_meta_change", music);
        // Only a "normal" item without an address goes to the server. An item whose address is
        // already known, or any other type, is loaded directly.
        if (!TextUtils.isEmpty(music.getUri()) || !"normal".equals(music.getType())) {
            load(music.getUri());
            return;
        }
        // A programme's address (and the ad played before it) comes from the server.
        disposables.add(ApiDataSource.INSTANCE.getWorkItemPlayUrl(music.getId())
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new BaseSubscriber<BaseResponse<AudioBean>>() {
                    @Override
                    public void onSuccess(BaseResponse<AudioBean> response) {
                        // Drops a response that arrives after the current index has moved to
                        // another position.
                        if (index != pos || response.getData() == null) return;
                        String url = ImageUrlHelper.getFullUrl(response.getData().getProgramAudioAddress());
                        // Stores the address on the bean, so replaying this track later skips the
                        // request.
                        music.setUri(url);
                        AudioAdBean ad = response.getData().getAdAudioAddress();
                        if (ad != null && !TextUtils.isEmpty(ad.getAudioAddress())) {
                            BusUtils.post("play_show_ad", ad);
                            // Set before the ad loads. load clears pendingUrl only when handed
                            // that same String object, so loading the ad's address keeps it.
                            pendingUrl = url;
                            load(ImageUrlHelper.getFullUrl(ad.getAudioAddress()));
                        } else {
                            load(url);
                        }
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                        setPlaying(false);
                    }
                }));
    }

    public void load(String url) {
        // This is a deliberate reference comparison: only the completion handler passes pendingUrl
        // itself.
        if (url == pendingUrl) pendingUrl = null;
        prepared = false;
        // reset returns MediaPlayer to its idle state, which setDataSource requires.
        player.reset();
        try {
            player.setDataSource(url);
            // Returns at once, and the prepared callback starts playback later on the main thread.
            player.prepareAsync();
        } catch (Exception e) {
            // A bad or empty address ends here, and the loop simply reports a stopped state.
            e.printStackTrace();
            setPlaying(false);
        }
    }

    /**
     * Looks the song up by mid, so a song already queued is played in place. Otherwise it is
     * appended, saved and played as the last item.
     */
    public void playSong(MusicBean song) {
        int pos = indexOf(song);
        if (pos < 0) {
            queue.add(song);
            savePlayList();
            pos = queue.size() - 1;
        }
        playAt(pos);
    }

    public void playNext(MusicBean song) {
        // Inserts right after the current track without changing index. For example, with 3 items
        // and index 1 it inserts at 2, and with index -1 at 0.
        queue.add(Math.min(index + 1, queue.size()), song);
        savePlayList();
    }

    /**
     * Ignores a song whose mid is already queued.
     */
    public void addSong(MusicBean song) {
        if (indexOf(song) < 0) {
            queue.add(song);
            savePlayList();
        }
    }

    public int indexOf(MusicBean song) {
        for (int i = 0; i < queue.size(); i++) {
            // TextUtils.equals treats two null mids as equal, so all items without a mid count as
            // the same song.
            if (TextUtils.equals(queue.get(i).getMid(), song.getMid())) return i;
        }
        return -1;
    }

    /**
     * Returns a copy, so callers cannot change the queue behind the service.
     */
    public List<MusicBean> getQueue() {
        return new ArrayList<>(queue);
    }

    /**
     * Posts a stopped state, then empties and saves the queue.
     */
    public void clearQueue() {
        stop(true);
        queue.clear();
        index = -1;
        savePlayList();
    }

    public void removeFromQueue(int position) {
        if (position < 0 || position >= queue.size()) return;
        queue.remove(position);
        savePlayList();
        // Removing before the current track shifts index down by one. Removing the current track
        // plays the item that now sits there, or the new last one. For example, with 4 items at
        // index 3, removing 3 plays 2. An emptied queue is cleared instead.
        if (position < index) index--;
        else if (position == index && queue.isEmpty()) clearQueue();
        else if (position == index) playAt(Math.min(position, queue.size() - 1));
    }

    public int getCurrentIndex() {
        return index;
    }

    public MusicBean getCurrentSong() {
        return index >= 0 && index < queue.size() ? queue.get(index) : null;
    }

    /**
     * With index -1 this returns the first item.
     */
    public MusicBean getNextSong() {
        return index + 1 < queue.size() ? queue.get(index + 1) : null;
    }

    public String getCurrentArtist() {
        MusicBean song = getCurrentSong();
        return song == null ? "" : song.getArtist();
    }

    public String getCurrentUrl() {
        MusicBean song = getCurrentSong();
        return song == null ? "" : song.getUri();
    }

    public void next(boolean auto) {
        // At the end, a natural finish stops playback and a manual skip does nothing; there is no
        // wrap-around.
        if (index + 1 < queue.size()) playAt(index + 1);
        else if (auto) setPlaying(false);
    }

    /**
     * Stays put on the first track.
     */
    public void previous() {
        if (index > 0) playAt(index - 1);
    }

    /** Play order: 1 reverses the queue, keeping the current track; the mode is saved. */
    public void setPlayMode(int mode) {
        // Returning early on the same mode keeps the queue from being reversed twice.
        if (mode == playMode) return;
        playMode = mode;
        PreferenceLocalDataSource.INSTANCE.setKeyPlayModel(mode);
        Collections.reverse(queue);
        // Mirrors the index so the same track stays current. For example, with 5 items, index 1
        // becomes 3.
        if (index >= 0) index = queue.size() - 1 - index;
        savePlayList();
        BusUtils.post("sort_change");
    }

    public int getPlayMode() {
        return playMode;
    }

    public void play() {
        // Resumes a prepared track. Otherwise it reloads the current track from the start, or the
        // first track if none is current.
        if (prepared) start();
        else if (getCurrentSong() != null) playAt(index);
        else if (!queue.isEmpty()) playAt(0);
    }

    public void pause() {
        // Always posts a stopped state, even when nothing was playing.
        if (prepared && player.isPlaying()) player.pause();
        setPlaying(false);
    }

    public void stop(boolean notify) {
        pendingUrl = null;
        prepared = false;
        // reset drops the data source, so the next play must prepare again. Without notify, only
        // the tick loop is cancelled.
        player.reset();
        if (notify) setPlaying(false);
        else handler.removeCallbacks(progressTask);
    }

    public void seekTo(int position, boolean fromUser) {
        // Clamps to [0, duration]. When the player is not prepared nothing seeks, but the tick
        // still reports 0/0.
        if (prepared) player.seekTo(Math.max(0, Math.min(position, (int) getDuration())));
        tick();
    }

    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    public long getDuration() {
        return prepared ? player.getDuration() : 0;
    }

    public long getCurrentPosition() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    public void release() {
        handler.removeCallbacks(progressTask);
        // Cancels pending URL requests, so their callbacks never touch the released player.
        disposables.clear();
        player.release();
        session.release();
    }
}
