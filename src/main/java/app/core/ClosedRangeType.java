package app.core;

import kotlin.jvm.internal.markers.KMappedMarker;

/**
 * Marker with no members of its own beyond KMappedMarker.
 */
public interface ClosedRangeType extends KMappedMarker {
}
