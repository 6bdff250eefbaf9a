/*
 * Builds lazy iterators and re-iterable sequences from a suspending block that receives a
 * SequenceScope. iterator wraps the block in an unstarted coroutine whose receiver and completion
 * are one SequenceBuilderIterator, and hands that iterator its first step. sequence and the
 * deprecated variants only delegate to iterator, creating a new coroutine on each call.
 */
package app.core;

import kotlin.Deprecated;
import kotlin.ExperimentalUnsignedTypes;
import kotlin.ReplaceWith;
import org.jetbrains.annotations.NotNull;
import kotlin.SinceKotlin;
import kotlin.jvm.functions.Function2;
import kotlin.BuilderInference;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.sequences.SequenceScope;
import java.util.Iterator;

import kotlin.DeprecationLevel;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

public class SequenceBuilderKt {

    @NotNull
    @SinceKotlin(version = "1.3")
    public static final <T> Iterator<T> iterator(@BuilderInference @NotNull final Function2<? super SequenceScope<? super T>, ? super Continuation<? super Unit>, ? extends Object> block) {
        // the builder is both the receiver of the block and the completion of the coroutine
        final var iterator = new SequenceBuilderIterator<T>();
        // createCoroutineUnintercepted only creates the coroutine; the block does not run until
        // this continuation is resumed.
        final var nextStep = IntrinsicsKt.createCoroutineUnintercepted(block, iterator, iterator);
        // Stores the continuation in the iterator, which is its only holder once this method
        // returns.
        iterator.setNextStep(nextStep);
        return iterator;
    }

    @NotNull
    @SinceKotlin(version = "1.3")
    public static final <T> TypedIterable<T> sequence(@BuilderInference @NotNull final Function2<? super SequenceScope<? super T>, ? super Continuation<? super Unit>, ? extends Object> processor) {
        return new TypedIterable<T>() {
            // each separate call to this method will repeat building of the sequences
            @NotNull
            @Override
            public Iterator<T> iterator() {
                return SequenceBuilderKt.iterator(processor);
            }
        };
    }

    public static final int STATE_0 = 0;
    public static final int STATE_1 = 1;
    public static final int STATE_2 = 2;
    public static final int STATE_3 = 3;
    public static final int STATE_4 = 4;
    public static final int STATE_5 = 5;

    /**
     * Empty method carrying only deprecation metadata that names SequenceScope as the replacement.
     */
    @Deprecated(level = DeprecationLevel.ERROR, message = "Use SequenceScope class instead.", replaceWith = @ReplaceWith(expression = "SequenceScope<T>", imports = {}))
    public static void deprecatedScope() {
    }

    @Deprecated(level = DeprecationLevel.ERROR, message = "Use 'sequence { }' function instead.", replaceWith = @ReplaceWith(expression = "sequence(builderAction)", imports = {}))
    @ExperimentalUnsignedTypes
    @SinceKotlin(version = "1.3")
    public static final <T> TypedIterable<T> deprecatedSequence(@BuilderInference final Function2<? super SequenceScope<? super T>, ? super Continuation<? super Unit>, ? extends Object> block) {
        // Same behaviour as sequence: every iterator() call starts a fresh run of block.
        return new TypedIterable<T>() {
            @NotNull
            @Override
            public Iterator<T> iterator() {
                return SequenceBuilderKt.iterator(block);
            }
        };
    }

    @Deprecated(level = DeprecationLevel.ERROR, message = "Use 'iterator { }' function instead.", replaceWith = @ReplaceWith(expression = "iterator(builderAction)", imports = {}))
    @ExperimentalUnsignedTypes
    @SinceKotlin(version = "1.3")
    public static final <T> Iterator<T> deprecatedIterator(@BuilderInference Function2<? super SequenceScope<? super T>, ? super Continuation<? super Unit>, ? extends Object> block) {
        // Delegates straight to iterator(block) with no other behaviour.
        return SequenceBuilderKt.iterator(block);
    }
}
