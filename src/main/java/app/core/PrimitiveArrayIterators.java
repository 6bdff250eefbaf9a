/*
 * Static factories that wrap a primitive array in the matching Kotlin primitive iterator, one
 * factory per primitive type. Each factory first passes the array to
 * Intrinsics.checkNotNullParameter, which fails with the parameter name "array" when it is null.
 * The byte, float, double and char variants return the iterator built by
 * kotlin.jvm.internal.ArrayIteratorsKt. The short, int, long and boolean variants construct their
 * own iterator class around the array instead.
 */
package app.core;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.ArrayIteratorsKt;
import kotlin.collections.CharIterator;
import kotlin.collections.IntIterator;
import kotlin.collections.LongIterator;
import kotlin.collections.ShortIterator;
import kotlin.collections.ByteIterator;
import kotlin.collections.FloatIterator;
import kotlin.collections.DoubleIterator;
import kotlin.collections.BooleanIterator;
import androidx.annotation.NonNull;

public final class PrimitiveArrayIterators {
    @NonNull
    public static final ByteIterator byteIterator(@NonNull byte[] array) {
        // The null check runs before any iterator is created, so no caller ever receives an
        // iterator over a null array.
        Intrinsics.checkNotNullParameter(array, "array");
        return ArrayIteratorsKt.iterator(array);
    }

    @NonNull
    public static final ShortIterator shortIterator(@NonNull short[] array) {
        Intrinsics.checkNotNullParameter(array, "array");
        return new ShortArrayIterator(array);
    }

    @NonNull
    public static final IntIterator intIterator(@NonNull int[] array) {
        Intrinsics.checkNotNullParameter(array, "array");
        return new IntArrayIterator(array);
    }

    @NonNull
    public static final LongIterator longIterator(@NonNull long[] array) {
        Intrinsics.checkNotNullParameter(array, "array");
        return new LongArrayIterator(array);
    }

    @NonNull
    public static final FloatIterator floatIterator(@NonNull float[] array) {
        Intrinsics.checkNotNullParameter(array, "array");
        return ArrayIteratorsKt.iterator(array);
    }

    @NonNull
    public static final DoubleIterator doubleIterator(@NonNull double[] array) {
        Intrinsics.checkNotNullParameter(array, "array");
        return ArrayIteratorsKt.iterator(array);
    }

    @NonNull
    public static final BooleanIterator booleanIterator(@NonNull boolean[] array) {
        Intrinsics.checkNotNullParameter(array, "array");
        return new BooleanArrayIterator(array);
    }

    @NonNull
    public static final CharIterator charIterator(@NonNull char[] array) {
        Intrinsics.checkNotNullParameter(array, "array");
        return ArrayIteratorsKt.iterator(array);
    }
}
