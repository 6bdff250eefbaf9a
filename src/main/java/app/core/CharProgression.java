/*
 * Represents an arithmetic run of chars from first to last by a non-zero int step, ascending for a
 * positive step and descending for a negative one, and iterates it through CharRangeIterator. The
 * constructor rejects a zero step and Integer.MIN_VALUE, then moves the requested end onto the
 * last value actually reachable from start by whole steps. Equality and hashing treat every empty
 * progression as one value, while non-empty ones compare first, last and step. The nested
 * companion only forwards to the constructor.
 */
package app.core;

import kotlin.internal.ProgressionUtilKt;
import org.jetbrains.annotations.NotNull;
import kotlin.collections.CharIterator;
import org.jetbrains.annotations.Nullable;
import kotlin.jvm.internal.markers.KMappedMarker;

public class CharProgression implements Iterable<Character>, KMappedMarker {
   public static final CharProgression.Companion Companion = new CharProgression.Companion();
   public final char first;
   public final char last;
   public final int step;

   public final char getFirst() {
      return this.first;
   }

   public final char getLast() {
      return this.last;
   }

   public final int getStep() {
      return this.step;
   }

   public boolean isEmpty() {
      // Emptiness depends on direction: ascending is empty when first exceeds last, descending
      // when first is below last, so 'c' downTo 'a' is non-empty.
      return this.step > 0 ? this.first > this.last : this.first < this.last;
   }

   @Override
   public boolean equals(@Nullable Object other) {
      if (other instanceof CharProgression) {
         // Two empty progressions are equal whatever their bounds or steps, so the field
         // comparison runs only when at least one side is non-empty.
         if (!this.isEmpty() || !((CharProgression)other).isEmpty()) {
            CharProgression progression = (CharProgression)other;
            if (this.first != progression.first || this.last != progression.last || this.step != progression.step) {
               return false;
            }
         }

         return true;
      }

      return false;
   }

   @Override
   public int hashCode() {
      // All empty progressions hash to -1 to agree with equals; otherwise the chars widen to int,
      // e.g. 'a'..'c' step 1 gives (97*31+99)*31+1 = 96287.
      return this.isEmpty() ? -1 : (this.first * 31 + this.last) * 31 + this.step;
   }

   @Override
   @NotNull
   public String toString() {
      StringBuilder sb;
      int step;
      if (this.step > 0) {
         sb = new StringBuilder();
         sb.append(this.first).append("..").append(this.last).append(" step ");
         step = this.step;
      } else {
         sb = new StringBuilder();
         sb.append(this.first).append(" downTo ").append(this.last).append(" step ");
         // Descending steps are stored negative, so the printed step is negated, e.g. a step of -2
         // prints as "z downTo a step 2".
         step = -this.step;
      }

      return sb.append(step).toString();
   }

   public CharProgression(char start, char endInclusive, int step) {
      if (step == 0) {
         throw new IllegalArgumentException("Step must be non-zero.");
      }

      // Integer.MIN_VALUE is refused because negating it overflows back to itself, so a descending
      // step could not be turned positive.
      if (step == Integer.MIN_VALUE) {
         throw new IllegalArgumentException("Step must be greater than Int.MIN_VALUE to avoid overflow on negation.");
      }

      this.first = start;
      // The requested end is replaced by the last reachable element, e.g. 'a' to 'e' step 3 stores
      // last as 'd', since only 'a' and 'd' lie in range.
      this.last = (char)ProgressionUtilKt.getProgressionLastElement(start, endInclusive, step);
      this.step = step;
   }

   @Override
   @NotNull
   public CharIterator iterator() {
      return new CharRangeIterator(this.first, this.last, this.step);
   }

   public static final class Companion {
      @NotNull
      public final CharProgression createRange(char rangeStart, char rangeEnd, int step) {
         return new CharProgression(rangeStart, rangeEnd, step);
      }

      public Companion() {
      }
   }
}
