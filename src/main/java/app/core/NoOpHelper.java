/*
 * Holds a static method that does nothing, usable wherever an action is required but none is
 * wanted.
 */
package app.core;

public final class NoOpHelper {
    public static void noOp() {}
}
