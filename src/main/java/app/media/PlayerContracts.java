/*
 * The callback set a stream player uses to report fullscreen, errors, completion, preparation,
 * replay, title and play state to its screen.
 */
package app.media;

/** What a stream player reports to its screen. */
public class PlayerContracts {
    public interface PlayerListener {
        void onFullScreenChanged(boolean isFullscreen);

        boolean onError(String msg);

        boolean onCompletion();

        void onPrepared();

        void onReplay();

        void onTitleUpdated(String title);

        void onPlayingChanged(boolean isPlaying);
    }
}
