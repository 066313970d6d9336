/*
 * An interface with no members, tagged with the Marker annotation.
 */
package app.drm;

import annotation.Marker;

@Marker
public interface DrmMarker {}
