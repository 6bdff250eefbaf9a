/*
 * Pairs two TypedIterables element by element and yields transform(a, b) for each pair, lazily,
 * without building a list. Each call to iterator() opens fresh iterators on both sources.
 * Iteration stops as soon as either source runs out, and removal is rejected.
 */
package app.core;

import org.jetbrains.annotations.NotNull;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function2;
import java.util.Iterator;

public final class CombinedSequence<T1, T2, V> implements TypedIterable<V> {

    public final TypedIterable<T1> first;

    public final TypedIterable<T2> second;

    public final Function2<T1, T2, V> transform;

    /**
     * Kotlin's Intrinsics checks throw on a null argument; the unchecked casts only narrow the
     * wildcard types so the fields can be read and called with exact types.
     */
    public CombinedSequence(@NotNull TypedIterable<? extends T1> typedIterable, @NotNull TypedIterable<? extends T2> typedIterable2, @NotNull Function2<? super T1, ? super T2, ? extends V> function2) {
        Intrinsics.checkNotNullParameter(typedIterable, "sequence1");
        Intrinsics.checkNotNullParameter(typedIterable2, "sequence2");
        Intrinsics.checkNotNullParameter(function2, "transform");
        this.first = (TypedIterable<T1>) typedIterable;
        this.second = (TypedIterable<T2>) typedIterable2;
        this.transform = (Function2<T1, T2, V>) function2;
    }

    @Override // app.core.TypedIterable
    @NotNull
    public Iterator<V> iterator() {
        // Each call opens new iterators on first and second, so iterating again starts both
        // sources from the beginning.
        return new Iterator<V>() {

            @NotNull
            public final Iterator<T1> iterator1 = first.iterator();

            @NotNull
            public final Iterator<T2> iterator2 = second.iterator();

            @NotNull
            public final Iterator<T1> getIterator1() {
                return this.iterator1;
            }

            @NotNull
            public final Iterator<T2> getIterator2() {
                return this.iterator2;
            }

            @Override // java.util.Iterator
            public boolean hasNext() {
                // Both sides must have an element, so sources of 3 and 5 items yield 3 results and
                // the 2 extra items are never read.
                return this.iterator1.hasNext() && this.iterator2.hasNext();
            }

            @Override // java.util.Iterator
            public V next() {
                // Advances both iterators together and calls transform on every step; results are
                // not cached.
                return transform.invoke(this.iterator1.next(), this.iterator2.next());
            }

            @Override // java.util.Iterator
            public void remove() {
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            }
        };
    }
}
