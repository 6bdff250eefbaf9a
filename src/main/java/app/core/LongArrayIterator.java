/*
 * Walks a long array from the start, one primitive long per call, tracking the next slot in a
 * public index.
 */
package app.core;

import kotlin.collections.LongIterator;
import androidx.annotation.NonNull;
import java.util.NoSuchElementException;

public final class LongArrayIterator extends LongIterator {

    public LongArrayIterator(@NonNull long[] array) {
        super();

        this.array = array;
    }

    public final long[] array;

    @Override
    public long nextLong() {
        try {
            // Reads the current slot, then advances the index.
            return array[index++];
        } catch (ArrayIndexOutOfBoundsException e) {
            // Moves the index back to array.length after the overrun, so hasNext keeps answering
            // false.
            index--;
            // Reports exhaustion the way the Iterator contract requires instead of leaking the
            // array exception.
            throw new NoSuchElementException(e.getMessage());
        }
    }

    public int index;

    @Override
    public boolean hasNext() {
        return index < array.length;
    }
}
