/*
 * Walks a boolean array in order through a public index, turning the array's out-of-bounds error
 * at the end into NoSuchElementException; hasNext compares the same index against the array
 * length.
 */
package app.core;

import org.jetbrains.annotations.NotNull;
import kotlin.collections.BooleanIterator;
import java.util.NoSuchElementException;

public final class BooleanArrayIterator extends BooleanIterator {

    public BooleanArrayIterator(@NotNull boolean[] array) {
        this.array = array;
    }

    @Override
    public boolean nextBoolean() {
        try {
            boolean[] values = this.array;
            int current = this.index++;
            return values[current];
        } catch (ArrayIndexOutOfBoundsException e) {
            // Undoes the increment so a failed call leaves index at the array length instead of
            // one past it.
            --this.index;
            throw new NoSuchElementException(e.getMessage());
        }
    }

    @Override
    public boolean hasNext() {
        return this.index < this.array.length;
    }

    public final boolean[] array;
    public int index;
}
