package app.core;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Unsigned ints from first toward last by step; last is the last value reached by whole steps.
 */
public class UIntProgressionBase {
    private final int first;
    private final int last;
    private final int step;

    public UIntProgressionBase(int start, int endInclusive, int step, DefaultConstructorMarker marker) {
        if (step == 0) {
            throw new IllegalArgumentException("Step must be non-zero.");
        }
        if (step == Integer.MIN_VALUE) {
            throw new IllegalArgumentException("Step must be greater than Int.MIN_VALUE to avoid overflow on negation.");
        }
        this.first = start;
        this.last = ProgressionUtilsKt.progressionLastElementInt(start, endInclusive, step);
        this.step = step;
    }

    public final int getFirst() {
        return this.first;
    }

    public final int getLast() {
        return this.last;
    }

    public final int getStep() {
        return this.step;
    }

    public boolean isEmpty() {
        return this.step > 0 ? Integer.compareUnsigned(this.first, this.last) > 0 : Integer.compareUnsigned(this.first, this.last) < 0;
    }
}
