package app.core;

/**
 * One factory per primitive array type, each returning the iterator type of that primitive.
 */
public final class PrimitiveArrayIterators {
    @NonNull
    public static final ByteIterator byteIterator(@NonNull byte[] array) {
        NullChecks.checkNotNullParameter(array, "array");
        return new ByteArrayIterator(array);
    }

    @NonNull
    public static final ShortIterator shortIterator(@NonNull short[] array) {
        NullChecks.checkNotNullParameter(array, "array");
        return new ShortArrayIterator(array);
    }

    @NonNull
    public static final IntIterator intIterator(@NonNull int[] array) {
        NullChecks.checkNotNullParameter(array, "array");
        return new IntArrayIterator(array);
    }

    @NonNull
    public static final LongIterator longIterator(@NonNull long[] array) {
        NullChecks.checkNotNullParameter(array, "array");
        return new LongArrayIterator(array);
    }

    @NonNull
    public static final FloatIterator floatIterator(@NonNull float[] array) {
        NullChecks.checkNotNullParameter(array, "array");
        return new FloatArrayIterator(array);
    }

    @NonNull
    public static final DoubleIterator doubleIterator(@NonNull double[] array) {
        NullChecks.checkNotNullParameter(array, "array");
        return new DoubleArrayIterator(array);
    }

    @NonNull
    public static final BooleanIterator booleanIterator(@NonNull boolean[] array) {
        NullChecks.checkNotNullParameter(array, "array");
        return new BooleanArrayIterator(array);
    }

    @NonNull
    public static final CharIterator charIterator(@NonNull char[] array) {
        NullChecks.checkNotNullParameter(array, "array");
        return new CharArrayIterator(array);
    }
}
