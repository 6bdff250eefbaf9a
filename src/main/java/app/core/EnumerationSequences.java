package app.core;

import java.util.Enumeration;

import kotlin.sequences.SequencesKt__SequencesKt;

public class EnumerationSequences extends SequenceFunctions {
    @InternalMarker
    public static final <T> TypedIterable<T> asSequence(@NonNull2 Enumeration<T> enumeration) {
        // Turns the Enumeration into an iterator before handing it on.
        return SequencesKt__SequencesKt.h(IteratorConversions.toIterator(enumeration));
    }
}
