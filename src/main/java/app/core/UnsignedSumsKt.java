package app.core;

import java.util.Iterator;

public class UnsignedSumsKt {
    @InlineOnly2
    @SinceVersion(version = "1.3")
    @PlatformName(name = "sumOfUInt")
    public static final int sumOfUInt(@NonNull2 TypedIterable<UInt> typedIterable) {
        Intrinsics.checkNotNullParameter(typedIterable, "$this$sum");
        Iterator<UInt> iterator = typedIterable.iterator();
        int i = 0;
        while (iterator.hasNext()) {
            i = UInt.wrap(i + iterator.next().getData());
        }
        return i;
    }

    @InlineOnly2
    @SinceVersion(version = "1.3")
    @PlatformName(name = "sumOfULong")
    public static final long sumOfULong(@NonNull2 TypedIterable<ULong> typedIterable) {
        Intrinsics.checkNotNullParameter(typedIterable, "$this$sum");
        Iterator<ULong> iterator = typedIterable.iterator();
        long j = 0;
        while (iterator.hasNext()) {
            j = ULong.wrap(j + iterator.next().getData());
        }
        return j;
    }

    @InlineOnly2
    @SinceVersion(version = "1.3")
    @PlatformName(name = "sumOfUByte")
    public static final int sumOfUByte(@NonNull2 TypedIterable<UByte> typedIterable) {
        Intrinsics.checkNotNullParameter(typedIterable, "$this$sum");
        Iterator<UByte> iterator = typedIterable.iterator();
        int i = 0;
        while (iterator.hasNext()) {
            i = UInt.wrap(i + UInt.wrap(iterator.next().getData() & 255));
        }
        return i;
    }

    @InlineOnly2
    @SinceVersion(version = "1.3")
    @PlatformName(name = "sumOfUShort")
    public static final int sumOfUShort(@NonNull2 TypedIterable<UShorts> typedIterable) {
        Intrinsics.checkNotNullParameter(typedIterable, "$this$sum");
        Iterator<UShorts> iterator = typedIterable.iterator();
        int i = 0;
        while (iterator.hasNext()) {
            i = UInt.wrap(i + UInt.wrap(iterator.next().getData() & 65535));
        }
        return i;
    }
}
