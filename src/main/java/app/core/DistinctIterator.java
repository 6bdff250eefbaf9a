/*
 * Lazily yields the elements of a source iterator, passing on only the first element for each key
 * that the key selector produces. Kotlin's AbstractIterator calls computeNext on demand, and each
 * call either hands over one element with setNext or ends the sequence with done.
 */
package app.core;

import org.jetbrains.annotations.NotNull;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function1;
import kotlin.collections.AbstractIterator;
import java.util.HashSet;
import java.util.Iterator;

public final class DistinctIterator<T, K> extends AbstractIterator<T> {

   public DistinctIterator(@NotNull Iterator<? extends T> source, @NotNull Function1<? super T, ? extends K> keySelector) {
      super();
      Intrinsics.checkNotNullParameter(source, "source");
      Intrinsics.checkNotNullParameter(keySelector, "keySelector");
      this.source = (Iterator<T>)source;
      this.keySelector = (Function1<T, K>)keySelector;
      this.seenKeys = new HashSet<K>();
   }

   @Override
   public void computeNext() {
      while(this.source.hasNext()) {
         T next = this.source.next();
         K key = this.keySelector.invoke(next);
         // HashSet.add returns false for a key already present, so a duplicate falls through and
         // the loop reads on. Keys stay in the set for the iterator's whole life.
         if (this.seenKeys.add(key)) {
            this.setNext(next);
            return;
         }
      }

      this.done();
   }

   public final Iterator<T> source;
   public final Function1<T, K> keySelector;
   public final HashSet<K> seenKeys;
}
