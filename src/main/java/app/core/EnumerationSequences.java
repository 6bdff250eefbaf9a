/*
 * Adapts a java.util.Enumeration into a TypedIterable backed by a Kotlin sequence over its
 * iterator; that sequence can be iterated only once.
 */
package app.core;

import org.jetbrains.annotations.NotNull;
import kotlin.internal.InlineOnly;
import java.util.Enumeration;

import kotlin.collections.CollectionsKt;
import kotlin.sequences.SequencesKt;

public class EnumerationSequences extends SequenceBuilderKt {
    @InlineOnly
    public static final <T> TypedIterable<T> asSequence(@NotNull Enumeration<T> enumeration) {
        return SequencesKt.asSequence(CollectionsKt.iterator(enumeration))::iterator;
    }
}
