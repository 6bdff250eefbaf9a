/*
 * Exposes the short range and size as static constants, with one shared instance.
 */
package app.core;

public final class ShortConstants
{
    public static final short minValue = Short.MIN_VALUE, maxValue = Short.MAX_VALUE;

    /**
     * step is Short.BYTES, which is 2; bits is 16.
     */
    public static final int step = Short.BYTES, bits = Short.SIZE;

    public static final ShortConstants instance = new ShortConstants();
}
