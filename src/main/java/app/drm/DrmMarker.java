package app.drm;

import app.util.Marker;

/**
 * Declares no members; its only content is the Marker annotation.
 */
@Marker
public interface DrmMarker {}
