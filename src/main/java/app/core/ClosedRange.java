package app.core;

/**
 * A range of values from start to endInclusive, both included.
 */
public interface ClosedRange<T extends Comparable<? super T>> {
    T getStart();

    T getEndInclusive();

    boolean contains(T value);

    boolean isEmpty();

    default boolean lessThanOrEqual(T a, T b) {
        return a.compareTo(b) <= 0;
    }
}
