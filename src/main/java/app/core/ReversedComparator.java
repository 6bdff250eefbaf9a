/*
 * Comparator that inverts the order of a wrapped comparator by swapping its two arguments.
 */
package app.core;

import org.jetbrains.annotations.NotNull;
import kotlin.jvm.internal.Intrinsics;
import java.util.Comparator;

public final class ReversedComparator<T> implements Comparator<T> {
   @NotNull
   public final Comparator<T> comparator;

   public ReversedComparator(@NotNull Comparator<T> comparator) {
      Intrinsics.checkParameterIsNotNull(comparator, "comparator");
      this.comparator = comparator;
   }

   @NotNull
   public final Comparator<T> getComparator() {
      return this.comparator;
   }

   @Override
   public int compare(T a, T b) {
      // With natural order wrapped, compare(1, 2) calls compare(2, 1) and gets a positive result,
      // so 2 sorts before 1.
      return this.comparator.compare(b, a);
   }

   @Override
   @NotNull
   public final Comparator<T> reversed() {
      // Reversing returns the wrapped comparator itself, so a double reversal gives back the
      // original rather than another wrapper.
      return this.comparator;
   }
}
