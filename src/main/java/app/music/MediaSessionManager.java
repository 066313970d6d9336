/*
 * Bridges the music player to the Android media session, so that system controls and media buttons
 * can show playback and drive it. The constructor creates and activates the session at once and
 * routes transport commands through callback, on the given handler, to the MusicPlayerStub.
 * Callers push state outward with updateMetadata and updatePlaybackState, and both read the player
 * again each time. Every player call catches RemoteException and falls back to a neutral value.
 * release tears the session down and belongs last.
 */
package app.music;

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
 * 管理MediaSession，向系统同步播放器的歌曲信息和播放状态。
 */
@SuppressWarnings("Convert2Lambda")
public class MediaSessionManager {

  public static final String TAG = "MediaSessionManager";

  /**
   * Bitmask, built by OR-ing the flags, of the seven transport actions advertised in every state
   * that updatePlaybackState publishes; controllers use it to decide which commands to offer.
   */
  public static final long PLAYBACK_ACTIONS =
          PlaybackStateCompat.ACTION_PLAY
                  | PlaybackStateCompat.ACTION_PAUSE
                  | PlaybackStateCompat.ACTION_PLAY_PAUSE
                  | PlaybackStateCompat.ACTION_SKIP_TO_NEXT
                  | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
                  | PlaybackStateCompat.ACTION_STOP
                  | PlaybackStateCompat.ACTION_SEEK_TO;


  public final Context context;

  public final MusicPlayerStub player;

  public MediaSessionCompat mediaSession;

  public Handler handler;

  /**
   * Last song passed to updateMetadata, possibly null; the album-art callback compares against it
   * to drop art that arrives after the song has changed.
   */
  private MusicBean currentSong;

  /**
   * 默认callback
   */
  public MediaSessionCompat.Callback callback = new MediaSessionCompat.Callback() {
    // Each handler forwards one session command to the player; a RemoteException, including
    // DeadObjectException once the service is gone, is printed and the command is dropped.
    @Override
    public void onSkipToPrevious() {
      try {
        player.previous();
      } catch (RemoteException e) {
        e.printStackTrace();
      }
    }

    @Override
    public void onSeekTo(long pos) {
      try {
        // The session gives positions as long milliseconds and the player takes an int, so pos is
        // narrowed by the cast.
        player.seekTo((int) pos);
      } catch (RemoteException e) {
        e.printStackTrace();
      }
    }

    @Override
    public void onSkipToNext() {
      try {
        player.next();
      } catch (RemoteException e) {
        e.printStackTrace();
      }
    }

    @Override
    public void onPause() {
      try {
        player.pause();
      } catch (RemoteException e) {
        e.printStackTrace();
      }
    }

    @Override
    public void onPlay() {
      try {
        player.play();
      } catch (RemoteException e) {
        e.printStackTrace();
      }
    }

    @Override
    public void onStop() {
      try {
        // A stop from the session only pauses the player, so the queue and the position are kept.
        player.pause();
      } catch (RemoteException e) {
        e.printStackTrace();
      }
    }

  };

  /**
   * The session exists and is active as soon as the constructor returns; callback invocations run
   * on the handler's thread.
   */
  public MediaSessionManager(MusicPlayerStub player, Context context, Handler handler) {
    this.player = player;
    this.context = context;
    this.handler = handler;
    createSession();
  }

  /**
   * Feeds METADATA_KEY_NUM_TRACKS; returns 0 when the remote call fails.
   */
  public final long getQueueSize() {
    try {
      return player.getQueue().size();
    } catch (RemoteException e) {
      e.printStackTrace();
      return 0;
    }
  }

  public final long getPosition() {
    try {
      return player.getCurrentPosition();
    } catch (RemoteException e) {
      e.printStackTrace();
      return 0;
    }
  }

  /**
   * A failed call reads as not playing, so updatePlaybackState then publishes STATE_PAUSED.
   */
  public boolean isPlaying() {
    try {
      return player.isPlaying();
    } catch (RemoteException e) {
      e.printStackTrace();
      return false;
    }
  }

  public void release() {
    // The callback is detached first so no further commands reach the player while the session
    // shuts down.
    mediaSession.setCallback(null);
    mediaSession.setActive(false);
    mediaSession.release();
  }

  public final void createSession() {
    mediaSession = new MediaSessionCompat(context, "MediaSessionManager");
    // These flags ask the system to route hardware media buttons and transport controls to this
    // session.
    mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS |
            MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
    mediaSession.setCallback(callback, handler);
    mediaSession.setActive(true);
  }

  public MediaSessionCompat.Token getSessionToken() {
    return mediaSession.getSessionToken();
  }

  /**
   * 更新MediaSession中的歌曲信息，song为null时清空。
   *
   * @param song 当前播放的歌曲
   */
  public void updateMetadata(final MusicBean song) {
    // Recorded first so that any art load still pending for an earlier song sees the change and
    // discards itself.
    currentSong = song;
    if (song == null) {
      // A null song clears the metadata, and no image load is started.
      mediaSession.setMetadata(null);
      return;
    }
    final MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder()
            .putString(MediaMetadataCompat.METADATA_KEY_TITLE, song.getTitle())
            .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, song.getArtist())
            .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, song.getAlbum())
            .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ARTIST, song.getArtist())
            .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, song.getDuration());
    // The callback may run later; it adds the art to the same builder and publishes the metadata
    // again.
    ImageLoader.loadBitmap(ImageUrlHelper.getFullUrl(song.getImage()), new ImageLoader.OnBitmapLoadedListener() {
      @Override
      public void onBitmapLoaded(Bitmap bitmap) {
        // Identity check for stale art. Example: updateMetadata(A) is followed by
        // updateMetadata(B), then A's art arrives; currentSong is now B, so A's art returns
        // without publishing.
        if (song != currentSong) {
          return;
        }
        builder.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, bitmap);
        mediaSession.setMetadata(builder.build());
      }
    });
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      builder.putLong(MediaMetadataCompat.METADATA_KEY_NUM_TRACKS, getQueueSize());
    }
    // Published straight away without waiting for the image, so controllers show the text fields
    // first.
    mediaSession.setMetadata(builder.build());
  }

  public void updatePlaybackState() {
    // Only PLAYING or PAUSED is ever reported; any state that is not playing becomes PAUSED.
    int state = isPlaying() ? PlaybackStateCompat.STATE_PLAYING
            : PlaybackStateCompat.STATE_PAUSED;
    // Speed 1.0f lets controllers advance the shown position from this snapshot on their own while
    // playing.
    mediaSession.setPlaybackState(new PlaybackStateCompat.Builder()
            .setActions(PLAYBACK_ACTIONS)
            .setState(state, getPosition(), 1.0f)
            .build());
  }
}
