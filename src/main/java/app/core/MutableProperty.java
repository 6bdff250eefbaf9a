package app.core;

import org.jetbrains.annotations.NotNull;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;

/**
 * A readable and writable typed property with a setter.
 */
public interface MutableProperty<T, R> extends TypedProperty<T, R>, ValueProvider1<R> {

    @NotNull MutableAccessor<T, R> getSetter();

    void set(T thisRef, R value);

    /**
     * The setter takes the receiver and the new value and returns Unit.
     */
    interface MutableAccessor<T, R> extends ValueProvider1.ValueSetter<R>, Function2<T, R, Unit> {}
}
