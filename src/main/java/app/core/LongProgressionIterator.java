/*
 * Steps through a long progression from first toward last by step, in either direction, and tracks
 * whether the end has been returned in hasNext.
 */
package app.core;

import kotlin.collections.LongIterator;
import java.util.NoSuchElementException;

public final class LongProgressionIterator extends LongIterator {
    public final long end;
    public boolean hasNext;
    public long next;
    public final long step;

    public LongProgressionIterator(long first, long last, long step) {
        this.step = step;
        this.end = last;
        boolean z = false;
        if (step > 0) {
            if (first <= last) {
                z = true;
            }
        } else {
            if (first >= last) {
                z = true;
            }
        }
        this.hasNext = z;
        // For an empty range, next is set to last, so the first nextLong() finds value == end with
        // hasNext false and throws.
        this.next = this.hasNext ? first : last;
    }

    public final long getStep() {
        return this.step;
    }

    @Override
    public boolean hasNext() {
        return this.hasNext;
    }

    @Override
    public long nextLong() {
        long value = this.next;
        // Iteration ends only when the returned value equals end, so last must be first plus a
        // whole number of steps: 1 to 7 with step 2 gives 1, 3, 5, 7.
        if (value != this.end) {
            this.next = this.step + value;
        } else if (this.hasNext) {
            this.hasNext = false;
        } else {
            throw new NoSuchElementException();
        }
        return value;
    }
}
