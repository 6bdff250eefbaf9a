/*
 * Lazy sequence that maps each element of a source sequence through a function that also receives
 * the element's zero-based index. Each call to iterator builds a fresh inner iterator over the
 * source, with a counter starting at 0. next hands (index, element) to the transformer, and remove
 * is refused because the view is read-only.
 */
package app.core;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.markers.KMappedMarker;
import androidx.annotation.NonNull;
import java.util.Iterator;

import kotlin.collections.CollectionsKt;

final public class TransformingIndexedSequence<T,R> implements TypedIterable<R> {
	@NonNull public final TypedIterable<T> sequence;
	@NonNull public final Function2<Integer, T, R> transformer;

	public TransformingIndexedSequence(@NonNull TypedIterable<? extends T> sequence, @NonNull Function2<? super Integer, ? super T, ? extends R> transformer) {
		super();
		this.sequence = (TypedIterable<T>) sequence ;
		this.transformer = (Function2<Integer, T, R>) transformer ;
	}

	@NonNull
	@Override
	public Iterator<R> iterator() {
		final  class IndexingIterator implements java.util.Iterator<R> , KMappedMarker {

			final public int getIndex() {
				return this.index;
			}

			final public void setIndex(int index) {
				this.index = index;
			}

			@NonNull
			final public Iterator<T> getIterator() {
				return iterator;
			}

			public boolean hasNext() {
				return iterator.hasNext();
			}

			public R next() {
				Function2<Integer, T, R> indexedTransformer = TransformingIndexedSequence.this.transformer;
				int currentIndex = this.index;
				// The counter advances before the check. After Integer.MAX_VALUE elements it wraps
				// to a negative number, and throwIndexOverflow fires instead of passing that
				// negative index on.
				this.index = currentIndex + 1;
				if (currentIndex < 0) {
					CollectionsKt.throwIndexOverflow();
				}

				// The source's next runs only here, so a source iterator that throws at its end
				// surfaces from this call.
				return indexedTransformer.invoke(currentIndex, this.iterator.next());
			}

			public void remove() {
				throw new UnsupportedOperationException("Operation is not supported for read-only collection");
			}

			@NonNull
			public final Iterator<T> iterator;

			{
				// Runs when each IndexingIterator is created, so separate iterator calls never
				// share a position in the source.
				iterator = sequence.iterator();
			}

			public int index;
		}
		return new IndexingIterator() ;
	}
}
