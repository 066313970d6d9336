/*
 * Keeps a queue, a current index, a speed and one MediaPlayer that every track reuses. playAt
 * resets the player, sets the track's address and prepares asynchronously, posting a stopped state
 * until the prepared callback starts playback. start applies the speed and begins the
 * once-a-second tick loop through setPlaying. Unlike the main queue, every address must already be
 * on the track. previous always wraps, and next wraps on a manual skip. Each change to the queue
 * is written back to GlobalDataRepository straight away.
 */
package com.fm.hy960.player.spot;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.blankj.utilcode.util.BusUtils;
import com.fm.hy960.bean.MusicBean;
import com.fm.hy960.data.GlobalDataRepository;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.media3.MediaSessionManager;
import app.media3.PlayerStub;
import player.MusicPlayerListener;
import progress.PlayProgressHelper;

/**
 * Plays the spot (city guide) queue with android.media.MediaPlayer. Posts bus "play_meta_change"
 * (MusicBean) when the current track changes, "play_state_change" (boolean) when playback starts or
 * stops, "sort_change" when the queue order flips; progress listeners get (position, duration) in ms
 * about once a second while playing. Pauses when the sleep timer (PlayProgressHelper) runs out. The
 * queue is stored as GlobalDataRepository's spot play list.
 */
public class MusicSpotPlayerService extends Service {
    /**
     * Static and shared by every instance. CopyOnWriteArrayList lets a listener remove itself
     * during a tick.
     */
    public static final List<MusicPlayerListener> listeners = new CopyOnWriteArrayList<>();

    public static void addProgressListener(MusicPlayerListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public static void removeProgressListener(MusicPlayerListener listener) {
        listeners.remove(listener);
    }

    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Written back through setSpotPlayList after each change to it.
     */
    public final List<MusicBean> playList = new ArrayList<>();
    public MediaPlayer player;
    public PlayerStub stub;
    public MediaSessionManager session;
    public int index = -1;
    /** 0 = list order, 1 = reversed. */
    public int playMode = 0;
    /**
     * Kept across tracks and applied on every start, because PlaybackParams is set only while the
     * player is playing.
     */
    public float speed = 1f;
    /**
     * True from the prepared callback until the next reset, stop or error. It guards every
     * duration and position query.
     */
    public boolean prepared = false;
    /**
     * A single Runnable instance, so removeCallbacks can cancel the queued tick.
     */
    public final Runnable progressTask = this::tick;

    @Override
    public void onCreate() {
        super.onCreate();
        stub = new PlayerStub(this);
        session = new MediaSessionManager(stub, this, handler);
        // The queue of the last run comes back (not playing) with its first track current.
        playList.addAll(GlobalDataRepository.INSTANCE.getSpotPlayList());
        index = playList.isEmpty() ? -1 : 0;
        player = new MediaPlayer();
        // Starts playback as soon as preparation ends, which also applies the speed.
        player.setOnPreparedListener(mp -> {
            prepared = true;
            start();
        });
        player.setOnCompletionListener(mp -> {
            // Sleep timer "after the current track" (type 1): stop here instead of moving on.
            if (PlayProgressHelper.ProgressUpdater.getTimerType() == 1) {
                PlayProgressHelper.ProgressUpdater.clearTimer();
                setPlaying(false);
            } else {
                next(true);
            }
        });
        // Returning true marks the error as handled, which keeps the completion listener from
        // advancing the queue.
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
        // Cancels the queued tick before release, so tick never queries a released player.
        handler.removeCallbacks(progressTask);
        player.release();
        session.release();
        super.onDestroy();
    }

    public void start() {
        player.start();
        // Comes after player.start because applySpeed acts only while the player is playing.
        applySpeed();
        setPlaying(true);
    }

    public void setPlaying(boolean playing) {
        // Cancels any queued tick before starting a fresh loop, so only one loop runs.
        handler.removeCallbacks(progressTask);
        if (playing) tick();
        session.updatePlaybackState();
        BusUtils.post("play_state_change", playing);
    }

    public void tick() {
        for (MusicPlayerListener listener : listeners) {
            listener.onPlayProgress(getCurrentPosition(), getDuration());
        }
        // When the sleep timer expires, pause stops playback, isPlaying turns false and the loop
        // stops rescheduling.
        if (PlayProgressHelper.ProgressUpdater.isTimeUp()) {
            PlayProgressHelper.ProgressUpdater.clearTimer();
            pause();
        }
        if (isPlaying()) handler.postDelayed(progressTask, 1000);
    }

    public void applySpeed() {
        // When paused, the new speed is only stored and takes effect at the next start.
        if (player.isPlaying()) player.setPlaybackParams(new PlaybackParams().setSpeed(speed));
    }

    public void playList(List<MusicBean> songs, int pos) {
        playList.clear();
        if (songs != null) playList.addAll(songs);
        // Persists the new queue before playing. playAt ignores a pos outside it.
        GlobalDataRepository.INSTANCE.setSpotPlayList(playList);
        playAt(pos);
    }

    public void playAt(int pos) {
        if (pos < 0 || pos >= playList.size()) return;
        index = pos;
        MusicBean music = playList.get(pos);
        // Marked unprepared before reset, so the getters report 0 until the new track is ready.
        prepared = false;
        player.reset();
        try {
            player.setDataSource(music.getUri());
            // prepareAsync returns at once, and the prepared callback comes later through the main
            // looper.
            player.prepareAsync();
        } catch (Exception e) {
            // A failed setDataSource leaves the player idle and unprepared. Only the stopped state
            // below is posted.
            e.printStackTrace();
        }
        session.updateMetadata(music);
        BusUtils.post("play_meta_change", music);
        // Posts a stopped state and cancels ticks until preparation ends. The prepared callback
        // runs later on the main looper, so this always comes before the start.
        setPlaying(false);
    }

    public void playMusic(MusicBean song) {
        // Matched with List.indexOf, so MusicBean's equals decides what counts as the same track,
        // unlike the mid comparison of the main service.
        int pos = playList.indexOf(song);
        if (pos < 0) {
            playList.add(song);
            GlobalDataRepository.INSTANCE.setSpotPlayList(playList);
            pos = playList.size() - 1;
        }
        playAt(pos);
    }

    public void addMusic(MusicBean song) {
        // Skips duplicates but persists the queue either way.
        if (!playList.contains(song)) playList.add(song);
        GlobalDataRepository.INSTANCE.setSpotPlayList(playList);
    }

    public void removeMusic(MusicBean song) {
        int pos = playList.indexOf(song);
        if (pos < 0) return;
        playList.remove(pos);
        GlobalDataRepository.INSTANCE.setSpotPlayList(playList);
        // Removing before the current track shifts index down. Removing the current track stops
        // it, then plays the item now at that position or the new last one. For example, with 3
        // items at index 2, removing 2 plays 1.
        if (pos < index) index--;
        else if (pos == index) {
            stop(true);
            if (playList.isEmpty()) clear();
            else playAt(Math.min(pos, playList.size() - 1));
        }
    }

    public void next(boolean auto) {
        // The last track ends the queue when it finishes by itself; a tap wraps to the first.
        if (index + 1 < playList.size()) playAt(index + 1);
        else if (auto) setPlaying(false);
        else playAt(0);
    }

    public void previous() {
        if (playList.isEmpty()) return;
        // Wraps to the last track when the first is current, or when index is -1.
        playAt(index > 0 ? index - 1 : playList.size() - 1);
    }

    public void playPause() {
        // An unprepared player replays the current track from its start. With index -1, playAt
        // ignores the call.
        if (!prepared) {
            playAt(index);
        } else if (player.isPlaying()) {
            pause();
        } else {
            start();
        }
    }

    /**
     * Posts the stopped state only when it actually paused something, unlike the main service.
     */
    public void pause() {
        if (prepared && player.isPlaying()) {
            player.pause();
            setPlaying(false);
        }
    }

    /**
     * Seeks to 0 and starts playback if paused. Nothing happens while unprepared.
     */
    public void restart() {
        seekTo(0, true);
    }

    public void stop(boolean notify) {
        // stop is called only on a prepared player. playAt's reset later returns it to idle.
        if (prepared) player.stop();
        prepared = false;
        if (notify) setPlaying(false);
    }

    /**
     * Stops with a notice and leaves no track current, but keeps the queue.
     */
    public void reset() {
        stop(true);
        index = -1;
    }

    public void clear() {
        reset();
        playList.clear();
        GlobalDataRepository.INSTANCE.setSpotPlayList(playList);
        // A null track tells bus listeners that nothing is current any more.
        BusUtils.post("play_meta_change", (Object) null);
    }

    public void seekTo(int position, boolean play) {
        if (!prepared) return;
        // Clamps to [0, duration] before seeking.
        player.seekTo(Math.max(0, Math.min(position, player.getDuration())));
        // A paused player starts, which also ticks. Otherwise tick reports the new position at
        // once.
        if (play && !player.isPlaying()) start();
        else tick();
    }

    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    public MusicBean getCurrentMusic() {
        return index >= 0 && index < playList.size() ? playList.get(index) : null;
    }

    public MusicBean getNextMusic() {
        return index + 1 < playList.size() ? playList.get(index + 1) : null;
    }

    public int getPlayingIndex() {
        return index;
    }

    /**
     * Returns null, not an empty string, when no track is current.
     */
    public String getPlayingId() {
        MusicBean music = getCurrentMusic();
        return music == null ? null : music.getMid();
    }

    public String getPlayingUrl() {
        MusicBean music = getCurrentMusic();
        return music == null ? null : music.getUri();
    }

    /**
     * Returns a copy, so callers cannot change the queue directly.
     */
    public List<MusicBean> getPlayList() {
        return new ArrayList<>(playList);
    }

    public long getCurrentPosition() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    public long getDuration() {
        return prepared ? player.getDuration() : 0;
    }

    public float getSpeed() {
        return speed;
    }

    /**
     * Stores the speed and applies it now if playing, otherwise at the next start.
     */
    public void setSpeed(float speed) {
        this.speed = speed;
        applySpeed();
    }

    public int getPlayMode() {
        return playMode;
    }

    /** A new mode reverses the queue; the current track keeps playing. */
    public void setPlayMode(int mode) {
        // The mode is not written to preferences, so each new service starts at 0 with the saved
        // queue order.
        if (mode == playMode) return;
        playMode = mode;
        Collections.reverse(playList);
        // Mirrors the index so the current track keeps playing. For example, with 4 items, index 0
        // becomes 3.
        if (index >= 0) index = playList.size() - 1 - index;
        GlobalDataRepository.INSTANCE.setSpotPlayList(playList);
        BusUtils.post("sort_change");
    }
}
