package app.metadata;

import util.ApiMarker;

/**
 * Marker interface annotated with ApiMarker; it declares no members.
 */
@ApiMarker
public interface UnstableApi {
}
