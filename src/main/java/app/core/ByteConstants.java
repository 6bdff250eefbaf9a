/*
 * Exposes the byte range and size as static constants, with one shared instance.
 */
package app.core;

public final class ByteConstants
{
    public static final byte minValue = Byte.MIN_VALUE, maxValue = Byte.MAX_VALUE;

    /**
     * version is Byte.BYTES, which is 1; bits is 8.
     */
    public static final int version = Byte.BYTES, bits = Byte.SIZE;

    public static final ByteConstants instance = new ByteConstants();
}
