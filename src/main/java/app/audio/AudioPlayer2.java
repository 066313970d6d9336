/*
 * Plays one audio clip at a time through a single shared MediaPlayer and reports its lifecycle to
 * registered listeners. play releases any previous player, then prepares the new one
 * asynchronously. Once prepared, it starts playback and a 100 ms ticker on the main looper. Every
 * ending (completion, error, stop) goes through end, which stops the ticker, releases the player
 * and notifies listeners once. playing and path are the only state, and callers should use them
 * from the main thread.
 */
package app.audio;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.blankj.utilcode.util.BusUtils;
import com.fm.hy960.audio.exception.PlayerDataSourceException;

import java.util.ArrayList;
import java.util.List;

/**
 * One player for clips (post voice clips, local recordings) over android.media.MediaPlayer.
 * Listeners hear onStart / onFinish / onCancelled / onError and, every 100 ms, the position
 * (onTick, onMaxDuration); each change is also posted as "circle_record_state_change".
 */
public class AudioPlayer2 {
    private static final AudioPlayer2 INSTANCE = new AudioPlayer2();
    private final List<RecordEventListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer player;
    private String path;
    /**
     * This becomes true only when preparation finishes, so it stays false while a clip is still
     * loading.
     */
    private boolean playing;

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            if (!playing) return;
            long pos = player.getCurrentPosition();
            // The loop works on a copy of the list, so a listener may add or remove itself inside
            // its callback. onMaxDuration receives the same current position as onTick.
            for (RecordEventListener l : new ArrayList<>(listeners)) {
                l.onTick(pos);
                l.onMaxDuration(pos);
            }
            handler.postDelayed(this, 100);
        }
    };

    public static AudioPlayer2 getInstance() {
        return INSTANCE;
    }

    public void addListener(RecordEventListener l) {
        if (l != null && !listeners.contains(l)) listeners.add(l);
    }

    public void removeListener(RecordEventListener l) {
        listeners.remove(l);
    }

    public void play(String path) {
        // Stopping first releases any clip that is playing or preparing, and its listeners hear
        // onCancelled before the new clip loads.
        stop();
        this.path = path;
        player = new MediaPlayer();
        player.setOnPreparedListener(mp -> {
            mp.start();
            playing = true;
            changed(0);
            handler.post(ticker);
        });
        player.setOnCompletionListener(mp -> end(1));
        // Returning true marks the error as handled, which keeps MediaPlayer from also calling the
        // completion listener.
        player.setOnErrorListener((mp, what, extra) -> {
            end(2);
            return true;
        });
        try {
            player.setDataSource(path);
            player.prepareAsync();
        } catch (Exception e) {
            // A bad path or an unreadable source reports onError at once. The player is released
            // and never becomes current.
            end(2);
        }
    }

    public void togglePlay(String path) {
        // The same path stops only while it is actually playing. A clip that is still preparing
        // has playing false, so pressing again restarts it.
        if (isCurrent(path) && playing) stop();
        else play(path);
    }

    public void stop() {
        if (player != null) end(3);
    }

    public void seekTo(int ms) {
        if (player != null && playing) player.seekTo(ms);
    }

    public boolean isCurrent(String path) {
        return player != null && path != null && path.equals(this.path);
    }

    public boolean isPlaying() {
        return playing;
    }

    public String getPlayingPath() {
        // The path is returned while a player exists, which includes the preparing stage, and null
        // after any end.
        return player == null ? null : path;
    }

    public void release() {
        // Stopping before clearing means the listeners still receive onCancelled before they are
        // dropped.
        stop();
        listeners.clear();
    }

    /** how: 1 finished, 2 error, 3 stopped. */
    private void end(int how) {
        // The ticker is removed before the player is released so it never reads a released player.
        // Nulling the player afterwards makes a later stop do nothing.
        handler.removeCallbacks(ticker);
        playing = false;
        if (player != null) player.release();
        player = null;
        changed(how);
    }

    private void changed(int state) {
        for (RecordEventListener l : new ArrayList<>(listeners)) {
            if (state == 0) l.onStart();
            else if (state == 1) l.onFinish();
            else if (state == 2) l.onError(new PlayerDataSourceException());
            else l.onCancelled();
        }
        BusUtils.post("circle_record_state_change");
    }
}
