package app.core;

import kotlin.coroutines.experimental.CoroutineContext;

@SinceVersion(
        version = "1.1"
)
public final class EmptyContext implements CoroutineContext {
    public static final EmptyContext instance = new EmptyContext();

    @Override
    @Nullable2
    public <E extends CoroutineContext.Element> E get(@NonNull2 CoroutineContext.Key<E> key) {
        NullChecks.checkParameter(key, "key");
        // Nothing is ever found, whatever the key.
        return null;
    }

    @Override
    @NonNull2
    public CoroutineContext minusKey(@NonNull2 CoroutineContext.Key<?> key) {
        NullChecks.checkParameter(key, "key");
        return this;
    }

    @Override
    @NonNull2
    public CoroutineContext plus(@NonNull2 CoroutineContext context) {
        NullChecks.checkParameter(context, "context");
        // Empty plus any context gives that context unchanged.
        return context;
    }

    @Override
    public <R> R fold(R initial, @NonNull2 TwoArgFunction<? super R, ? super CoroutineContext.Element, ? extends R> operation) {
        NullChecks.checkParameter(operation, "operation");
        // There are no elements to visit, so initial is returned as is.
        return initial;
    }

    @Override
    public int hashCode() {
        return 0;
    }

    @Override
    @NonNull2
    public String toString() {
        return "EmptyCoroutineContext";
    }
}
