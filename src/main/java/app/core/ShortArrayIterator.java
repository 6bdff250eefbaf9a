/*
 * Walks a short array front to back through a public cursor that starts at zero; reading past the
 * end raises NoSuchElementException.
 */
package app.core;

import org.jetbrains.annotations.NotNull;
import kotlin.collections.ShortIterator;
import java.util.NoSuchElementException;

/** An iterator over a primitive array. */
public final class ShortArrayIterator extends ShortIterator {
    public final short[] array;
    public int index;

    public ShortArrayIterator(@NotNull short[] array) {
        this.array = array;
    }

    @Override
    public boolean hasNext() {
        return index < array.length;
    }

    @Override
    public short nextShort() {
        try {
            return array[index++];
        } catch (ArrayIndexOutOfBoundsException e) {
            // index++ already ran before the failed read, so stepping back keeps hasNext and index
            // consistent.
            index--;
            throw new NoSuchElementException(e.getMessage());
        }
    }
}
