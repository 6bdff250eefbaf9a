/*
 * Iterates chars from first to last inclusive by a signed step, holding the next char code and a
 * flag telling whether any char remains.
 */
package app.core;

import kotlin.collections.CharIterator;
import java.util.NoSuchElementException;

public final class CharRangeIterator extends CharIterator {
   public boolean hasMore;
   public int next;
   public final int step;
   public final int end;

   public CharRangeIterator(char first, char last, int step) {
      int firstCode = first;
      this.step = step;
      this.end = last;
      // A positive step needs first <= last; a zero or negative step needs first >= last;
      // otherwise the range is empty.
      if (step > 0) {
         boolean inRange;
         if (firstCode <= last) {
            inRange = true;
         } else {
            inRange = false;
         }

         this.hasMore = inRange;
      } else {
         boolean inRange;
         if (firstCode >= last) {
            inRange = true;
         } else {
            inRange = false;
         }

         this.hasMore = inRange;
      }

      // For an empty range, next is set to end, so the first nextChar call hits the end check and
      // throws.
      this.next = this.hasMore ? firstCode : this.end;
   }

   public final int getStep() {
      return this.step;
   }

   @Override
   public boolean hasNext() {
      return this.hasMore;
   }

   @Override
   public char nextChar() {
      int value = this.next;
      // The end value is returned once and then clears hasMore; for example, 'a' to 'c' with step
      // 1 yields a, b, c and then throws.
      if (value == this.end) {
         if (!this.hasMore) {
            throw new NoSuchElementException();
         }

         this.hasMore = false;
      } else {
         this.next += this.step;
      }

      return (char)value;
   }
}
