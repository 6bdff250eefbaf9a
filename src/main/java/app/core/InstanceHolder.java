/*
 * Holds one shared instance, created eagerly when the class loads.
 */
package app.core;

public final class InstanceHolder {
   public static final InstanceHolder instance = new InstanceHolder();
}
