/*
 * A single callback, so it can be given as a lambda.
 */
package player;

/**
 * Playback progress of a player service, in ms, about once a second while playing.
 */
public interface MusicPlayerListener {
    void onPlayProgress(long position, long duration);
}
