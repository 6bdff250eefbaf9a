/*
 * Declares a subtype of BaseInterface with no members, used only as a type marker.
 */
package app.core;

public interface MarkerInterface extends BaseInterface {
}
