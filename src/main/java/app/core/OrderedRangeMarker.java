/*
 * Declares no members of its own, only extending RangeBase.
 */
package app.core;

public interface OrderedRangeMarker extends RangeBase {
}
