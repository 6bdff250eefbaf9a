/*
 * Coroutine context holding no elements, shared through the single instance field. Lookup finds
 * nothing, removing a key changes nothing, adding another context yields that context unchanged,
 * and folding returns the initial value without calling the operation.
 */
package app.core;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function2;
import org.jetbrains.annotations.NotNull;
import kotlin.SinceKotlin;
import org.jetbrains.annotations.Nullable;
import kotlin.coroutines.CoroutineContext;

@SinceKotlin(
        version = "1.1"
)
public final class EmptyContext implements CoroutineContext {
    public static final EmptyContext instance = new EmptyContext();

    @Override
    @Nullable
    public <E extends CoroutineContext.Element> E get(@NotNull CoroutineContext.Key<E> key) {
        Intrinsics.checkNotNullParameter(key, "key");
        return null;
    }

    @Override
    @NotNull
    public CoroutineContext minusKey(@NotNull CoroutineContext.Key<?> key) {
        Intrinsics.checkNotNullParameter(key, "key");
        return this;
    }

    @Override
    @NotNull
    public CoroutineContext plus(@NotNull CoroutineContext context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Empty plus x is x itself.
        return context;
    }

    @Override
    public <R> R fold(R initial, @NotNull Function2<? super R, ? super CoroutineContext.Element, ? extends R> operation) {
        Intrinsics.checkNotNullParameter(operation, "operation");
        // With no elements, operation is never invoked, and fold returns initial as is.
        return initial;
    }

    @Override
    public int hashCode() {
        return 0;
    }

    @Override
    @NotNull
    public String toString() {
        return "EmptyCoroutineContext";
    }
}
