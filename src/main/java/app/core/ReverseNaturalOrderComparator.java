/*
 * Singleton comparator that orders Comparable values from largest to smallest, with reversed
 * returning natural order. The raw compare casts both arguments to Comparable, then rejects nulls.
 */
package app.core;

import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;
import java.util.Comparator;

public final class ReverseNaturalOrderComparator implements Comparator {
   public static final ReverseNaturalOrderComparator instance = new ReverseNaturalOrderComparator();

   @Override
   @NotNull
   public final Comparator<Comparable<Object>> reversed() {
      return (Comparator<Comparable<Object>>)(Comparator)Comparator.naturalOrder();
   }

   public int compare(@NotNull Comparable<Object> a, @NotNull Comparable<Object> b) {
      Intrinsics.checkParameterIsNotNull(a, "a");
      Intrinsics.checkParameterIsNotNull(b, "b");
      // Swapping the operands reverses the order, e.g. compare(1, 2) evaluates 2.compareTo(1), a
      // positive result, so 2 sorts first.
      return b.compareTo(a);
   }

   @Override
   public int compare(Object o1, Object o2) {
      return compare((Comparable) o1, (Comparable) o2);
   }
}
