/*
 * Unsigned arithmetic helpers for int and long progressions. The remainder functions return (start
 * - end) modulo step, treating every value as unsigned. The last-element functions use that
 * remainder to pull an ascending end back, or push a descending end forward, onto the last value
 * reachable from start by whole steps, and they reject a zero step.
 */
package app.core;

import kotlin.SinceKotlin;
import kotlin.internal.InlineOnly;

public final class ProgressionUtilsKt {
   public static final int progressionRemainderInt(int start, int end, int step) {
      int startRemainder = UnsignedKt.uintRemainder(start, step);
      int endRemainder = UnsignedKt.uintRemainder(end, step);
      int comparison = UnsignedKt.uintCompare(startRemainder, endRemainder);
      int difference = UInt.constructorImpl(startRemainder - endRemainder);
      // A smaller start remainder makes the subtraction wrap, so adding step brings it back into
      // 0..step-1, e.g. start 2, end 7, step 4 gives remainders 2 and 3, and 2-3+4 = 3, which is
      // (2-7) mod 4.
      return comparison < 0 ? UInt.constructorImpl(difference + step) : difference;
   }

   public static final long progressionRemainderLong(long start, long end, long step) {
      long startRemainder = UnsignedKt.ulongRemainder(start, step);
      long endRemainder = UnsignedKt.ulongRemainder(end, step);
      int comparison = UnsignedKt.ulongCompare(startRemainder, endRemainder);
      long difference = ULong.constructorImpl(startRemainder - endRemainder);
      return comparison < 0 ? ULong.constructorImpl(difference + step) : difference;
   }

   @InlineOnly
   @SinceKotlin(
      version = "1.3"
   )
   public static final long progressionLastElementLong(long start, long end, long step) {
      if (step > 0L) {
         if (UnsignedKt.ulongCompare(start, end) < 0) {
            // Ascending: the end drops by (end - start) mod step, e.g. start 1, end 10, step 4
            // gives 10 - 1 = 9, the last of 1, 5, 9.
            end = ULong.constructorImpl(end - progressionRemainderLong(end, start, ULong.constructorImpl(step)));
         }
      } else {
         // Reached only when step is not positive, so this throws exactly for a zero step.
         if (step >= 0L) {
            throw new IllegalArgumentException("Step is zero.");
         }

         if (UnsignedKt.ulongCompare(start, end) > 0) {
            // Descending: the end rises by (start - end) mod |step|, e.g. start 10, end 1, step -4
            // gives 1 + 1 = 2, the last of 10, 6, 2.
            end = ULong.constructorImpl(end + progressionRemainderLong(start, end, ULong.constructorImpl(-step)));
         }
      }

      return end;
   }

   @InlineOnly
   @SinceKotlin(
      version = "1.3"
   )
   public static final int progressionLastElementInt(int start, int end, int step) {
      if (step > 0) {
         // The comparison is unsigned, so a negative int counts as larger than any non-negative
         // one; when start is not below end the end is returned unchanged.
         if (UnsignedKt.uintCompare(start, end) < 0) {
            end = UInt.constructorImpl(end - progressionRemainderInt(end, start, UInt.constructorImpl(step)));
         }
      } else {
         if (step >= 0) {
            throw new IllegalArgumentException("Step is zero.");
         }

         if (UnsignedKt.uintCompare(start, end) > 0) {
            end = UInt.constructorImpl(end + progressionRemainderInt(start, end, UInt.constructorImpl(-step)));
         }
      }

      return end;
   }
}
