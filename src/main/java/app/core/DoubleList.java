/*
 * Collects doubles on top of SpreadBuilder: add writes into a fixed array sized at construction,
 * and toArray merges that array into a new one of totalSize. add does no bounds check, so callers
 * must not add more values than the size given.
 */
package app.core;

import org.jetbrains.annotations.NotNull;
import kotlin.jvm.internal.Intrinsics;

public final class DoubleList extends SpreadBuilder<double[]> {
   public final double[] referenceArray;

   @Override
   public int sizeOf(@NotNull double[] array) {
      Intrinsics.checkParameterIsNotNull(array, "$this$getSize");
      return array.length;
   }

   public final void add(double value) {
      double[] values = this.referenceArray;
      int position = this.getCount();
      // The count is raised before the store, so position is the old count, e.g. the first add
      // writes index 0 and leaves the count at 1.
      this.setCount(position + 1);
      values[position] = value;
   }

   @NotNull
   public final double[] toArray() {
      return this.merge(this.referenceArray, new double[this.totalSize()]);
   }

   public DoubleList(int size) {
      super(size);
      this.referenceArray = new double[size];
   }
}
