/*
 * Holds the standard double limits in static fields, all set once in the static initializer, and
 * returns them through getters on the shared INSTANCE. The fields are public and not final, so
 * each getter returns whatever value was last assigned.
 */
package app.core;

public final class DoubleBounds {
    public static final DoubleBounds INSTANCE = new DoubleBounds();

    public static double minValue;

    public static double maxValue;

    public static double positiveInfinity;

    public static double negativeInfinity;

    public static double nan;

    public final double getMinValue() {
        return minValue;
    }

    public final double getMaxValue() {
        return maxValue;
    }

    public final double getPositiveInfinity() {
        return positiveInfinity;
    }

    public final double getNegativeInfinity() {
        return negativeInfinity;
    }

    public final double getNaN() {
        return nan;
    }

    static {
        // 4.9E-324 is the smallest positive double, the same as Double.MIN_VALUE. It is not the
        // most negative double.
        minValue = 4.9E-324D;
        maxValue = Double.MAX_VALUE;
        positiveInfinity = Double.POSITIVE_INFINITY;
        negativeInfinity = Double.NEGATIVE_INFINITY;
        nan = Double.NaN;
    }
}
