/*
 * Lazily yields elements of a source sequence, from its start, for as long as the predicate
 * accepts them, and ends at the first rejected element. Each call to iterator() creates a fresh
 * FilteringIterator that opens its own iterator on the source and reads the predicate through the
 * static accessors. The iterator caches one look-ahead element and a three-valued state. hasNext()
 * is what pulls from the source, and next() hands back the cached element.
 */
package app.core;

import kotlin.jvm.internal.markers.KMappedMarker;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.NotNull;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function1;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * A sequence which returns elements of the underlying sequence as long as they satisfy the given [predicate].
 */
public final class FilteredSequence<T> implements TypedIterable<T> {
    public final TypedIterable<T> source;
    public final Function1<T, Boolean> predicate;


    /**
     * Both arguments are checked for null up front; the stored types are widened by unchecked
     * casts so the iterator can treat them as plain T.
     */
    public FilteredSequence(@NotNull TypedIterable<? extends T> sequence, @NotNull Function1<? super T, Boolean> predicate) {
        Intrinsics.checkParameterIsNotNull(sequence, "sequence");
        Intrinsics.checkParameterIsNotNull(predicate, "predicate");
        this.source = (TypedIterable) sequence;
        this.predicate = (Function1) predicate;
    }

    /**
     * Static accessors the inner iterator uses to read the predicate and source of its outer
     * sequence.
     */
    public static final Function1 access$getPredicate$p(FilteredSequence $this) {
        return $this.predicate;
    }

    public static final TypedIterable access$getSource$p(FilteredSequence $this) {
        return $this.source;
    }

    @Override
    @NotNull
    public Iterator<T> iterator() {
        return new FilteringIterator();
    }

    private final class FilteringIterator implements Iterator<T>, KMappedMarker {

        @NotNull

        private final Iterator<T> iterator = FilteredSequence.access$getSource$p(FilteredSequence.this).iterator();

        @Nullable
        private T nextItem;
        // -1: not computed yet, 0: no more elements, 1: nextItem holds the next element
        private int state = -1;

        public FilteringIterator() {
        }

        /**
         * Pulls at most one source element. Once an element fails the predicate or the source runs
         * dry, state becomes 0 and is never reset, so later elements are never read: a source of
         * [1, 2, 5, 3] with x < 4 yields 1 and 2 only.
         */
        private final void computeNext() {
            if (this.iterator.hasNext()) {
                T item = this.iterator.next();
                if (((Boolean) FilteredSequence.access$getPredicate$p(FilteredSequence.this).invoke(item)).booleanValue()) {
                    this.nextItem = item;
                    this.state = 1;
                    return;
                }
            }
            this.state = 0;
        }

        @NotNull
        public final Iterator<T> getIterator() {
            return this.iterator;
        }

        @Nullable
        public final T getNextItem() {
            return this.nextItem;
        }

        public final int getState() {
            return this.state;
        }

        public final void setNextItem(@Nullable T obj) {
            this.nextItem = obj;
        }

        public final void setState(int i) {
            this.state = i;
        }

        @Override
        public boolean hasNext() {
            if (this.state == -1) {
                computeNext();
            }
            if (this.state == 1) {
                return true;
            }
            return false;
        }

        @Override
        public T next() {
            if (this.state == -1) {
                computeNext();
            }
            if (this.state == 0) {
                throw new NoSuchElementException();
            }
            T answer = this.nextItem;
            this.nextItem = null;
            // Resetting to -1 makes the next hasNext() or next() fetch a fresh element; clearing
            // nextItem drops the reference to the element just returned.
            this.state = -1;
            return answer;
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException("Operation is not supported for read-only collection");
        }
    }
}
