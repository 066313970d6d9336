/*
 * Receives metadata objects from the ExoPlayer pipeline through one callback.
 */
package app.metadata;

import com.google.android.exoplayer2.metadata.Metadata;

public interface MetadataOutput {

    void onMetadata(Metadata metadata);
}
