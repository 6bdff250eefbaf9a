/*
 * Lazily flattens a sequence: each source element goes through transformer, the result is turned
 * into an iterator by the iterator function, and that iterator's elements are yielded in order.
 * Elements whose iterator is empty contribute nothing. The returned iterator keeps the source
 * iterator and the current inner one; hasNext and next both call advance, which moves to the next
 * non-empty inner iterator only when the current one is used up. Removal throws
 * UnsupportedOperationException.
 */
package app.core;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.markers.KMappedMarker;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.NotNull;
import kotlin.jvm.functions.Function1;
import java.util.Iterator;
import java.util.NoSuchElementException;

public final class TransformingSequence<T, R, E> implements TypedIterable<E> {
   public final TypedIterable<T> sequence;
   public final Function1<T, R> transformer;
   public final Function1<R, Iterator<E>> iterator;

   @Override
   @NotNull
   public Iterator<E> iterator() {
      // Flattens the per-element iterators, skipping empty ones.
      final class FlatteningIterator implements Iterator<E>, KMappedMarker {
         @Nullable
         public Iterator<? extends E> nextIterator;
         @NotNull
         public final Iterator<T> sourceIterator = TransformingSequence.this.sequence.iterator();

         private final boolean advance() {
            Iterator<? extends E> current = this.nextIterator;
            // A used-up inner iterator is dropped so the loop fetches another, while one with
            // elements left is kept, so repeated hasNext calls change nothing.
            if (current != null && !current.hasNext()) {
               this.nextIterator = null;
            }

            // Each pass consumes one source element; e.g. if 1 maps to an empty iterator and 2 to
            // [a, b], the first call skips 1 and stops at 2's iterator.
            while(this.nextIterator == null) {
               if (!this.sourceIterator.hasNext()) {
                  return false;
               }

               T element = this.sourceIterator.next();
               // transformer and the iterator function run once per source element, only when
               // advance reaches that element.
               Iterator iterator = (Iterator)TransformingSequence.this.iterator.invoke(TransformingSequence.this.transformer.invoke(element));
               if (iterator.hasNext()) {
                  this.nextIterator = iterator;
                  break;
               }
            }

            return true;
         }

         @Nullable
         public final Iterator<E> getNextIterator() {
            return (Iterator<E>)this.nextIterator;
         }

         @NotNull
         public final Iterator<T> getSourceIterator() {
            return this.sourceIterator;
         }

         public final void setNextIterator(@Nullable Iterator<? extends E> nextIterator) {
            this.nextIterator = nextIterator;
         }

         @Override
         public boolean hasNext() {
            return this.advance();
         }

         @Override
         public E next() {
            // When advance returns true, nextIterator is non-null and has an element, so the null
            // check below does not throw after it.
            if (!this.advance()) {
               throw new NoSuchElementException();
            }

            Iterator<? extends E> current = this.nextIterator;
            if (current == null) {
               Intrinsics.throwNpe();
            }

            return current.next();
         }

         @Override
         public void remove() {
            throw new UnsupportedOperationException("Operation is not supported for read-only collection");
         }
      }

      return new FlatteningIterator();
   }

   /**
    * Null arguments are rejected by checkParameterIsNotNull before the fields are stored.
    */
   public TransformingSequence(@NotNull TypedIterable<? extends T> sequence, @NotNull Function1<? super T, ? extends R> transformer, @NotNull Function1<? super R, ? extends Iterator<? extends E>> iterator) {
      Intrinsics.checkParameterIsNotNull(sequence, "sequence");
      Intrinsics.checkParameterIsNotNull(transformer, "transformer");
      Intrinsics.checkParameterIsNotNull(iterator, "iterator");
      this.sequence = (TypedIterable<T>)sequence;
      this.transformer = (Function1<T, R>)transformer;
      this.iterator = (Function1<R, Iterator<E>>)(Function1)iterator;
   }
}
