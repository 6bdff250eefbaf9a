package app.core;

import org.jetbrains.annotations.NotNull;
import kotlin.SinceKotlin;
import kotlin.jvm.functions.Function1;
import kotlin.reflect.KProperty;
import org.jetbrains.annotations.Nullable;

/**
 * A property with a receiver of type [T] and a value of type [R].
 */
public interface TypedProperty<T, R> extends KProperty<R>, Function1<T, R> {
    /**
     * Returns the value of the property for the given receiver.
     *
     * @param receiver the receiver for which the property is called.
     */
    R get(T receiver);

    /**
     * Returns the delegate of the property for the given receiver, or null.
     *
     * @param receiver the receiver for which the property is called.
     */
    @Nullable
    @SinceKotlin(version = "1.1")
    Object getDelegate(T receiver);

    /**
     * Returns the getter of this property.
     */
    @NotNull
    Getter<T, R> getGetter();

    /**
     * A [KProperty.Getter] of a property with a receiver.
     */
    public interface Getter<T, R> extends KProperty.Getter<R>, Function1<T, R> {
    }

}
