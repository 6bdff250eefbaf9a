/*
 * Closed range of unsigned 32-bit values held in signed ints with step 1. Every bound check uses
 * Integer.compareUnsigned, so a stored -1 stands for 4294967295. A range is empty when first is
 * above last in unsigned order.
 */
package app.core;

import kotlin.ranges.ClosedRange;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.NotNull;
import kotlin.SinceKotlin;
import kotlin.jvm.internal.DefaultConstructorMarker;

@SinceKotlin(
        version = "1.3"
)
@InlineOnly2
public final class UIntRange extends UIntProgressionBase implements ClosedRange {
    public static final UIntRange.Companion Companion = new UIntRange.Companion((DefaultConstructorMarker)null);
    @NotNull
    public static final UIntRange EMPTY = new UIntRange(-1, 0, (DefaultConstructorMarker)null);

    @Override
    @NotNull
    public UInt getEndInclusive() {
        return UInt.boxImpl(this.getLast());
    }

    @Override
    @NotNull
    public UInt getStart() {
        return UInt.boxImpl(this.getFirst());
    }

    public boolean containsValue(int value) {
        // Example: for first 1 and last -1 (4294967295), the value -1 is contained, because
        // compareUnsigned orders -1 above every other int, whereas a signed comparison would
        // reject it.
        return Integer.compareUnsigned(this.getFirst(), value) <= 0 && Integer.compareUnsigned(value, this.getLast()) <= 0;
    }

    @Override
    public boolean equals(@Nullable Object other) {
        // All empty ranges are equal whatever their bounds; non-empty ranges are equal only when
        // both bounds match.
        return other instanceof app.core.UIntRange && (this.isEmpty() && ((app.core.UIntRange)other).isEmpty() || this.getFirst() == ((app.core.UIntRange)other).getFirst() && this.getLast() == ((app.core.UIntRange)other).getLast());
    }

    @Override
    public int hashCode() {
        // Every empty range hashes to -1, which keeps hashCode consistent with equals for empty
        // ranges with different bounds.
        return this.isEmpty()?-1:31 * this.getFirst() + this.getLast();
    }

    @Override
    public boolean isEmpty() {
        return Integer.compareUnsigned(this.getFirst(), this.getLast()) > 0;
    }

    @Override
    @NotNull
    public String toString() {
        // Bounds are printed as unsigned decimals, so -1 shows as 4294967295.
        return UInt.toStringImpl(this.getFirst()) + ".." + UInt.toStringImpl(this.getLast());
    }

    @Override
    public boolean contains(Comparable value) {
        // The cast assumes a UInt; any other Comparable throws ClassCastException.
        return this.containsValue(((UInt)value).getData());
    }

    public UIntRange(int start, int endInclusive) {
        super(start, endInclusive, 1, (DefaultConstructorMarker)null);
    }

    public UIntRange(int start, int endInclusive, DefaultConstructorMarker marker) {
        this(start, endInclusive);
    }

    public static final class Companion {
        @NotNull
        public final UIntRange getEmpty() {
            return UIntRange.EMPTY;
        }

        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
