package app.subtitle;

import util.ApiMarker;

/**
 * Marker interface annotated with ApiMarker; it declares no members.
 */
@ApiMarker
public interface ExperimentalApi {
}
