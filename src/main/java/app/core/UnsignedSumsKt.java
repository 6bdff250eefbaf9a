/*
 * Sums collections of unsigned values held in signed Java ints and longs. Each method walks the
 * iterable once, starting from zero, and lets plain int or long addition wrap. This gives the
 * unsigned sum modulo 2^32 or 2^64. Byte and short elements are widened to their unsigned value
 * before adding, and their sums are returned as an int.
 */
package app.core;

import org.jetbrains.annotations.NotNull;
import kotlin.SinceKotlin;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.JvmName;
import java.util.Iterator;

public class UnsignedSumsKt {
    @InlineOnly2
    @SinceKotlin(version = "1.3")
    @JvmName(name = "sumOfUInt")
    public static final int sumOfUInt(@NotNull TypedIterable<UInt> typedIterable) {
        // Throws for a null iterable; an empty one returns 0.
        Intrinsics.checkNotNullParameter(typedIterable, "$this$sum");
        Iterator<UInt> iterator = typedIterable.iterator();
        int i = 0;
        while (iterator.hasNext()) {
            i = UInt.constructorImpl(i + iterator.next().getData());
        }
        return i;
    }

    @InlineOnly2
    @SinceKotlin(version = "1.3")
    @JvmName(name = "sumOfULong")
    public static final long sumOfULong(@NotNull TypedIterable<ULong> typedIterable) {
        Intrinsics.checkNotNullParameter(typedIterable, "$this$sum");
        Iterator<ULong> iterator = typedIterable.iterator();
        long j = 0;
        while (iterator.hasNext()) {
            j = ULong.constructorImpl(j + iterator.next().getData());
        }
        return j;
    }

    @InlineOnly2
    @SinceKotlin(version = "1.3")
    @JvmName(name = "sumOfUByte")
    public static final int sumOfUByte(@NotNull TypedIterable<UByte> typedIterable) {
        Intrinsics.checkNotNullParameter(typedIterable, "$this$sum");
        Iterator<UByte> iterator = typedIterable.iterator();
        int i = 0;
        while (iterator.hasNext()) {
            // Masking with 255 keeps the low 8 bits, so a byte stored as -1 adds 255, not -1.
            i = UInt.constructorImpl(i + UInt.constructorImpl(iterator.next().getData() & 255));
        }
        return i;
    }

    @InlineOnly2
    @SinceKotlin(version = "1.3")
    @JvmName(name = "sumOfUShort")
    public static final int sumOfUShort(@NotNull TypedIterable<UShorts> typedIterable) {
        Intrinsics.checkNotNullParameter(typedIterable, "$this$sum");
        Iterator<UShorts> iterator = typedIterable.iterator();
        int i = 0;
        while (iterator.hasNext()) {
            // Masking with 65535 likewise turns a short stored as -1 into 65535.
            i = UInt.constructorImpl(i + UInt.constructorImpl(iterator.next().getData() & 65535));
        }
        return i;
    }
}
