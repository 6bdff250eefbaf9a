/*
 * An inclusive range of longs with step 1, built on Kotlin's LongProgression. Emptiness,
 * membership, equality and hashing all come from the first and last elements. A shared empty
 * instance is exposed both directly and through the companion.
 */
package app.core;

import org.jetbrains.annotations.Nullable;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.ranges.LongProgression;
import androidx.annotation.NonNull;

public final class LongRange extends LongProgression implements ClosedRange {
	public LongRange(long start, long endInclusive) {
		super(start, endInclusive, 1L);
	}

	public static final Companion Companion = new Companion(null);
	/**
	 * 1 to 0 has first greater than last, so isEmpty is true.
	 */
	@NonNull public static final LongRange EMPTY = new LongRange(1L, 0L);

	public static final class Companion {
		public Companion() {
		}

		@NonNull
		public final LongRange getEmpty() {
			return LongRange.EMPTY;
		}

		public Companion(DefaultConstructorMarker marker) {
			this() ;
		}
	}

	@Override
	public boolean contains(Comparable value) {
		// Any Comparable passed in must be a Number, or the cast fails with ClassCastException.
		return contains((((Number) (value)).longValue()));
	}


	@Override
	public boolean equals(@Nullable Object other) {
		if (other instanceof LongRange) {
			// Bounds are compared only when at least one side is non-empty, so any two empty
			// ranges are equal, whatever their bounds.
			if (!isEmpty() || !((LongRange) other).isEmpty()) {
				if (getFirst() != ((LongRange) other).getFirst() || getLast() != ((LongRange) other).getLast())
					return false;
			}
			return true;
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Empty ranges hash to -1, matching the equality rule. Otherwise each long is folded to 32
		// bits by XOR with its upper half (>>> binds tighter than ^), then combined as 31 * first
		// + last.
		return isEmpty() ? -1 : (int) (31 * (getFirst() ^ getFirst() >>> 32) + (getLast() ^ getLast() >>> 32));
	}

	@Override
	public boolean isEmpty() {
		return getFirst() > getLast();
	}

	public boolean contains(long value) {
		return getFirst() <= value && value <= getLast();
	}

	@NonNull
	@Override
	public Long getEndInclusive() {
		return getLast();
	}

	@NonNull
	@Override
	public Long getStart() {
		return getFirst();
	}

	@NonNull
	@Override
	public String toString() {
		return getFirst() + ".." + getLast();
	}
}
