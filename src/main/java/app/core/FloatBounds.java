/*
 * Singleton holding the standard float limits, infinities and NaN in static fields that the static
 * initializer sets and the instance getters read.
 */
package app.core;

public final class FloatBounds {
    public static final FloatBounds instance;
    /**
     * Float.MIN_VALUE is the smallest positive float, not the most negative one; the most negative
     * float is -maxValue.
     */
    public static float minValue;
    public static float maxValue;
    public static float positiveInfinity;
    public static float negativeInfinity;
    /**
     * NaN never equals itself, so test a value from getNaN with Float.isNaN rather than ==.
     */
    public static float nan;

    static {
        FloatBounds bounds = new FloatBounds();
        instance = bounds;
        minValue = Float.MIN_VALUE;
        maxValue = Float.MAX_VALUE;
        positiveInfinity = Float.POSITIVE_INFINITY;
        negativeInfinity = Float.NEGATIVE_INFINITY;
        float nanValue = Float.NaN;
        nan = nanValue;
        minValue = Float.MIN_VALUE;
        maxValue = Float.MAX_VALUE;
        positiveInfinity = Float.POSITIVE_INFINITY;
        negativeInfinity = Float.NEGATIVE_INFINITY;
        nanValue = Float.NaN;
        nan = nanValue;
    }

    public final float getMinValue() {
        return minValue;
    }

    public final float getMaxValue() {
        return maxValue;
    }

    public final float getPositiveInfinity() {
        return positiveInfinity;
    }

    public final float getNegativeInfinity() {
        return negativeInfinity;
    }

    public final float getNaN() {
        return nan;
    }
}
