package app.core;

/**
 * Unsigned compare and remainder on the bits of int and long values.
 */
public final class UnsignedKt {
    public static int uintCompare(int v1, int v2) {
        return Integer.compareUnsigned(v1, v2);
    }

    public static int uintRemainder(int v1, int v2) {
        return Integer.remainderUnsigned(v1, v2);
    }

    public static int ulongCompare(long v1, long v2) {
        return Long.compareUnsigned(v1, v2);
    }

    public static long ulongRemainder(long v1, long v2) {
        return Long.remainderUnsigned(v1, v2);
    }
}
