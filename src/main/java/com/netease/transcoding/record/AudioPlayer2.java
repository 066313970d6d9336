/*
 * Plays one audio source through Android's MediaPlayer on the music stream, taking either a path
 * or a byte range of a file descriptor depending on which constructor was used. Each start call
 * builds a new MediaPlayer and prepares it asynchronously, and playback begins only in the
 * prepared callback, so start returns before any sound plays. The public player and listener
 * fields are stopped, released and cleared by the owner in MediaRecordImpl.releasePlayer.
 */
package com.netease.transcoding.record;

import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.FileDescriptor;

public final class AudioPlayer2 {
    /**
     * Null until start is first called, and replaced by a new instance on every later call.
     */
    public MediaPlayer player;

    public PlayerListener listener;
    private FileDescriptor fileDescriptor;
    private String path;
    private long startOffset;
    private long length;
    /**是否循环**/
    private boolean looping;

    /**
     * Descriptor source: startOffset and length select the bytes that setDataSource reads from the
     * descriptor.
     */
    public AudioPlayer2(FileDescriptor fileDescriptor, long startOffset, long length, boolean looping) {
        this.fileDescriptor = fileDescriptor;
        this.startOffset = startOffset;
        this.length = length;
        this.looping = looping;
    }

    public AudioPlayer2(String path, boolean looping) {
        this.path = path;
        this.looping = looping;
    }

    public interface PlayerListener {
    }

    /**
     * Returns false when no source was given or when any setup call throws. True only means that
     * preparation was requested. A path, if present, wins over the descriptor.
     */
    public boolean start() {
        if (path == null && fileDescriptor == null) {
            return false;
        }
        player = new MediaPlayer();
        try {
            if (path != null) {
                player.setDataSource(path);
            } else if (fileDescriptor != null) {
                player.setDataSource(fileDescriptor, startOffset, length);
            }
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // Preparation continues in the background, and player.start runs later from
            // onPrepared.
            player.prepareAsync();
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    player.start();
                }
            });
            // Looping is applied to each newly built player, including one created again from the
            // error listener.
            player.setLooping(looping);
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                }
            });
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // If the player is still playing, it rewinds; otherwise it releases it and
                    // restarts with a new MediaPlayer. Returning false also lets MediaPlayer invoke the completion
                    // listener.
                    if (player != null && player.isPlaying()) {
                        player.seekTo(0);
                    } else {
                        mp.release();
                        start();
                    }
                    return false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

}
