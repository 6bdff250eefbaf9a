/*
 * Holds an inclusive float interval start..end and implements the ClosedRange checks on it. The
 * Comparable overloads cast their arguments to Number and hand the float values to containsValue
 * and lessOrEqualFloat. A range whose start is greater than its end counts as empty, and equals
 * and hashCode treat all empty ranges alike.
 */
package app.core;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A closed range of values of the type `Float`.
 */
public final class ClosedFloatRange implements ClosedRange {

    public final float start;
    public final float end;

    public ClosedFloatRange(float start, float end) {
        this.start = start;
        this.end = end;
    }

    @Override
    public boolean contains(Comparable value) {
        // An argument that isn't a Number throws ClassCastException here.
        return containsValue(((Number) value).floatValue());
    }

    @Override
    public boolean lessThanOrEqual(Comparable a, Comparable b) {
        return lessOrEqualFloat(((Number) a).floatValue(), ((Number) b).floatValue());
    }

    public boolean containsValue(float value) {
        return start <= value && value <= end;
    }

    public  boolean lessOrEqualFloat(float a, float b) {
        return a <= b;
    }



    @Override
    @NotNull
    public Float getEndInclusive() {
        return end;
    }

    @Override
    public boolean equals(@Nullable Object other) {
        if (other instanceof ClosedFloatRange) {
            // Any two empty ranges are equal whatever their bounds, so 3..1 equals 5..2.
            return isEmpty() && ((ClosedFloatRange) other).isEmpty() ||
                    start == ((ClosedFloatRange) other).start &&
                            end == ((ClosedFloatRange) other).end;
        }
        return false;
    }

    @NotNull
    @Override
    public Float getStart() {
        return start;
    }

    @Override
    public int hashCode() {
        // Every empty range hashes to -1, which keeps hashCode consistent with equals for them.
        return isEmpty() ? -1 : Float.valueOf(start).hashCode() * 31 + Float.valueOf(end).hashCode();
    }

    @Override
    public boolean isEmpty() {
        // Also true when either bound is NaN, since every comparison with NaN is false.
        return !lessOrEqualFloat(start, end);
    }

    @Override
    @NotNull
    public String toString() {
        return start + ".." + end;
    }

}
