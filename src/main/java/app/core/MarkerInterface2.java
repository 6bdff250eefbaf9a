/*
 * Marker subtype of RangeBase that adds no members of its own.
 */
package app.core;

public interface MarkerInterface2 extends RangeBase {
}
