/*
 * Marker interface that adds no members to ClosedRangeType.
 */
package app.core;

public interface ContextMarker extends ClosedRangeType {
}
