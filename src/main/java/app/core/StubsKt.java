/*
 * Placeholder functions that ignore every argument they receive. The void variants do nothing,
 * each int variant returns 0 and each generic variant returns null. The extra long and Object
 * parameters are never read, so callers may pass any values for them.
 */
package app.core;

import kotlin.SinceKotlin;

@SinceKotlin(
        version = "1.2"
)
public class StubsKt {
    public static void voidWithInt(int u) {
    }

    public static void voidWithObject(Object u) {
    }

    public static int zeroResult(int u) {
        return 0;
    }

    public static int zeroResultWithRange(int u, long luIntRange, long luLongRange, Object luEmptyRange) {
        return 0;
    }

    public static int zeroResultWithLong(int u, long luLong, Object luLongLong) {
        return 0;
    }

    public static int zeroResultWithPair(int u, Object luLeft, Object luRight) {
        return 0;
    }

    public static int zeroResultWithQuad(int u, Object luFirst, Object luSecond, Object luThird, Object luFourth) {
        return 0;
    }

    public static int zeroResultWithObject(Object u) {
        return 0;
    }

    /**
     * T is inferred at the call site; because the result is always null, assigning it to a
     * primitive variable through unboxing throws NullPointerException.
     */
    public static <T> T nullResult(int u) {
        return null;
    }

    public static <T> T nullResultWithRange(int u, long luIntRange, long luLongRange, Object luEmptyRange) {
        return null;
    }

    public static <T> T nullResultWithLong(int u, long luLong, Object luLongLong) {
        return null;
    }

    public static <T> T nullResultWithPair(int u, Object luLeft, Object luRight) {
        return null;
    }

    public static <T> T nullResultWithQuad(int u, Object luFirst, Object luSecond, Object luThird, Object luFourth) {
        return null;
    }

    public static <T> T nullResultWithObject(Object u) {
        return null;
    }
}
