/*
 * Converts short, byte, int and long values to unsigned shorts through UShorts.toUShort. Wider
 * types are first cast down to a short.
 */
package app.core;

import kotlin.SinceKotlin;
import kotlin.ExperimentalUnsignedTypes;

public final class UnsignedShortKt {
   @ExperimentalUnsignedTypes
   @SinceKotlin(
      version = "1.3"
   )
   @InlineOnly2
   public static final short shortToUShort(short $receiver) {
      return UShorts.toUShort($receiver);
   }

   @ExperimentalUnsignedTypes
   @SinceKotlin(
      version = "1.3"
   )
   @InlineOnly2
   public static final short byteToUShort(byte $receiver) {
      // Widening keeps the sign, so byte -1 becomes short -1 with all 16 bits set.
      return UShorts.toUShort(((short)$receiver));
   }

   @ExperimentalUnsignedTypes
   @SinceKotlin(
      version = "1.3"
   )
   @InlineOnly2
   public static final short intToUShort(int $receiver) {
      // The cast keeps the low 16 bits: 70000 becomes 4464.
      return UShorts.toUShort(((short)$receiver));
   }

   @ExperimentalUnsignedTypes
   @SinceKotlin(
      version = "1.3"
   )
   @InlineOnly2
   public static final short longToUShort(long $receiver) {
      // Casting through int first leaves the same low 16 bits as a direct cast.
      return UShorts.toUShort(((short)((int)$receiver)));
   }
}
