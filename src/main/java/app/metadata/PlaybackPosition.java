package app.metadata;

import decoder.InputBuffer;

/**
 * Decoder input buffer that also carries a playback position.
 */
public final class PlaybackPosition extends InputBuffer {

  public long positionUs;

  public PlaybackPosition() {
    super(1);
  }
}
