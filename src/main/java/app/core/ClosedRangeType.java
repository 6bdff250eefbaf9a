package app.core;

/**
 * Marker with no members of its own beyond MappedMarker.
 */
public interface ClosedRangeType extends MappedMarker {
}
