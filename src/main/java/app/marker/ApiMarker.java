/*
 * Empty interface carrying the Marker annotation; it declares no members.
 */
package app.marker;

import annotation.Marker;

@Marker
public interface ApiMarker {
}
