/*
 * Final concrete form of FallbackHelperBase that adds no members of its own.
 */
package app.core;

public final class FallbackHelper extends FallbackHelperBase {
}
