/*
 * An empty interface carrying the Marker annotation, used only as a tag.
 */
package app.metadata;

import annotation.Marker;

@Marker
public interface UnstableApi {
}
