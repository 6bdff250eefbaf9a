/*
 * Walks an int array from index 0 as a Kotlin IntIterator, so values come out unboxed. nextInt
 * reads, then advances index; past the end it steps index back and throws NoSuchElementException,
 * so hasNext stays false.
 */
package app.core;

import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.IntIterator;
import androidx.annotation.NonNull;
import java.util.NoSuchElementException;

public final class IntArrayIterator extends IntIterator {
    public final int[] array;
    public int index;

    public IntArrayIterator(@NonNull int[] array) {
        super();
        Intrinsics.checkNotNullParameter(array, "array");
        this.array = array;
    }

    @Override
    public int nextInt() {
        try {
            return this.array[this.index++];
        } catch (ArrayIndexOutOfBoundsException e) {
            --this.index;
            throw new NoSuchElementException(e.getMessage());
        }
    }

    @Override
    public boolean hasNext() {
        return this.index < this.array.length;
    }
}
