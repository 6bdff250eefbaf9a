package app.core;

import org.jetbrains.annotations.NotNull;
import kotlin.jvm.internal.Intrinsics;

/**
 * Collects spread elements (each itself an array of type T) by slot index, so they can be merged
 * with single values into one flat array.
 */
public abstract class SpreadBuilder<T> {

    public final int capacity;
    public final T[] elements;
    public int count;

    /**
     * Creates a spread builder with a given number of spread elements.
     * @param capacity number of spread elements.
     */
    @SuppressWarnings("unchecked")
    public SpreadBuilder(int capacity) {
        this.capacity = capacity;
        // Backed by Object[] cast to T[]; this works because T is erased.
        this.elements = (T[]) new Object[capacity];
    }

    /** Adds element to the spread builder. */
    public final void add(@NotNull T spreadArgument) {
        Intrinsics.checkNotNullParameter(spreadArgument, "spreadArgument");
        // No size check; the underlying array access throws when the builder is full.
        elements[count++] = spreadArgument;
    }

    /** Returns the current count. */
    public final int getCount() {
        return count;
    }

    /**
     * Changing count does not clear or shift slots that are already filled.
     */
    public final void setCount(int count) {
        this.count = count;
    }

    public abstract int sizeOf(@NotNull T spreadArgument);

    // Each stored spread element counts with its size, each empty slot counts as 1.
    public final int totalSize() {
        int _totalSize = 0;
        for (int i = 0; i < capacity; i++) {
            T element = elements[i];
            _totalSize += element == null ? 1 : sizeOf(element);
        }
        return _totalSize;
    }

    // Copies values into result, putting the contents of each stored spread element in place of its slot.
    @NotNull
    public final T merge(@NotNull T values, @NotNull T result) {
        Intrinsics.checkNotNullParameter(values, "values");
        Intrinsics.checkNotNullParameter(result, "result");

        int dstPointer = 0;
        int lastPointer = 0;

        for (int i = 0; i < capacity; i++) {
            T element = elements[i];
            if (element != null) {
                if (lastPointer < i) {
                    int copyLength = i - lastPointer;
                    System.arraycopy(values, lastPointer, result, dstPointer, copyLength);
                    dstPointer += i - lastPointer;
                }
                int elementSize = sizeOf(element);
                System.arraycopy(element, 0, result, dstPointer, elementSize);
                dstPointer += elementSize;
                lastPointer = i + 1;
            }
        }

        if (lastPointer < capacity) {
            System.arraycopy(values, lastPointer, result, dstPointer, capacity - lastPointer);
        }

        return result;
    }
}
