package app.media3;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.RemoteException;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.fm.hy960.bean.MusicBean;

import app.media4.ImageLoader;
import app.media4.ImageUrlHelper;

/**
 * Manages the {@link MediaSessionCompat} and forwards its transport controls to the player.
 */
public class MediaSessionManager {

    public static final String TAG = "MediaSessionManager";

    public MediaSessionCompat session;
    public MediaSessionCompat.Callback callback;
    public final Context context;
    public final PlayerStub player;
    public Handler handler;
    private MusicBean currentSong;

    /**
     * Actions advertised with every playback state; a new transport callback also needs its flag
     * here.
     */
    public static final long PLAYBACK_ACTIONS = PlaybackStateCompat.ACTION_PLAY 
            | PlaybackStateCompat.ACTION_PAUSE 
            | PlaybackStateCompat.ACTION_PLAY_PAUSE
            | PlaybackStateCompat.ACTION_SKIP_TO_NEXT
            | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
            | PlaybackStateCompat.ACTION_STOP
            | PlaybackStateCompat.ACTION_SEEK_TO;

    /**
     * The handler decides which thread the session callbacks run on.
     */
    public MediaSessionManager(PlayerStub player, Context context, Handler handler) {
        this.player = player;
        this.context = context;
        this.handler = handler;

        callback = new MediaSessionCompat.Callback() {

            // Toggles through playPause instead of forcing a state, so a repeated request flips
            // playback back.
            @Override
            public void onPlay() {
                try {
                    getPlayer().playPause();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            // Also toggles, so this request and the one above behave identically.
            @Override
            public void onPause() {

                try {
                    getPlayer().playPause();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onSkipToPrevious() {
                try {
                    getPlayer().previous();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onSkipToNext() {
                try {
                    getPlayer().next();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }

            }

            // Toggles only while playing, so a stop request never starts playback.
            @Override
            public void onStop() {
                try {
                    if (isPlaying()) {
                        getPlayer().playPause();
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onSeekTo(long pos) {
                try {
                    // The long position is cast to int, so positions beyond the int range wrap.
                    getPlayer().seekTo((int) pos);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }

            }
        };

        // Must run after the callback field is assigned, because initSession registers whatever
        // the field holds.
        initSession();
    }

    /**
     * Gets the number of tracks in the current play list.
     * @return the play list size, or 0 if it could not be read.
     */
    public final long getPlaylistSize() {
        try {
            return getPlayer().getPlayList().size();
        } catch (RemoteException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Gets the current playback position of the player.
     * @return The playback position, or 0 if it could not be read.
     */
    public final long getPlaybackPosition() {
        try {
            return getPlayer().getCurrentPosition();
        } catch (RemoteException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Returns whether the player is playing.
     * @return <code>true</code> iff it is playing; <code>false</code> if it is not or the state could not be read.
     */
    public boolean isPlaying() {
        try {
            return getPlayer().isPlaying();
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Releases MediaSessionCompat and Callback.
     */
    public void release() {
        session.setCallback(null);
        session.setActive(false);
        session.release();
    }

    /**
     * Initializes the {@link MediaSessionCompat} and registers the {@link MediaSessionCompat.Callback}.
     */
    public final void initSession() {
        // Each call replaces the session field; release and getSessionToken act on whichever
        // session is current.
        session = new MediaSessionCompat(context, TAG);
        // Both flags are set so media buttons and transport controls reach the callback.
        session.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS |
                MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
        session.setCallback(callback, handler);
        session.setActive(true);
    }

    /**
     * Updates the metadata and the album art of the {@link MediaSessionCompat}.
     * @param song The song containing the necessary metadata info to be set on the {@link MediaSessionCompat}.
     * @see #updatePlaybackState()
     */
    public void updateMetadata(final MusicBean song) {
        currentSong = song;
        if (song == null) {
            // Clears what controllers show instead of leaving the previous track's metadata.
            session.setMetadata(null);
            return;
        }

        final MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder();
        builder
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, song.getTitle())
                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, song.getArtist())
                .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, song.getAlbum())
                .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ARTIST, song.getArtist())
                .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, song.getDuration());


        // The album art is loaded asynchronously and the metadata is published again once it arrives.
        ImageLoader.loadBitmap(ImageUrlHelper.getFullUrl(song.getImage()), new ImageLoader.OnBitmapLoadedListener() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                if (song != currentSong) {
                    return;
                }
                // Uses the same builder, so the track count added below is included if the bitmap
                // arrives later.
                builder.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART,  bitmap);
                // Reads the session at arrival time, so it publishes to the session current then.
                getSession().setMetadata(builder.build());
            }
        });

        // Added after the image request starts, so a late image callback still carries the count.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.putLong(MediaMetadataCompat.METADATA_KEY_NUM_TRACKS, getPlaylistSize());
        }

        // Published at once, with the art only if the bitmap has already arrived; otherwise the
        // listener publishes again with it.
        session.setMetadata(builder.build());
    }

    /**
     * Publishes the playing or paused state and the current position to the {@link MediaSessionCompat}.
     * @see #updateMetadata(MusicBean)
     */
    public void updatePlaybackState() {
        // Anything not playing, including a failed read, is reported as paused.
        int state = isPlaying() ? PlaybackStateCompat.STATE_PLAYING : PlaybackStateCompat.STATE_PAUSED;
        session.setPlaybackState(new PlaybackStateCompat.Builder()
                .setActions(PLAYBACK_ACTIONS)
                .setState(state, getPlaybackPosition(), 1.0f)
                .build());
    }

    /**
     * @return The {@link MediaSessionCompat.Token} of the session.
     */
    public MediaSessionCompat.Token getSessionToken() {
        return session.getSessionToken();
    }

    private MediaSessionCompat getSession() {
        return session;
    }

    private PlayerStub getPlayer() {
        return player;
    }
}
