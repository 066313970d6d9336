/*
 * A decoder input buffer that also carries a playback position in microseconds.
 */
package app.metadata;

import com.google.android.exoplayer2.decoder.DecoderInputBuffer;

public final class PlaybackPosition extends DecoderInputBuffer {

  public long positionUs;

  public PlaybackPosition() {
    super(1);
  }
}
