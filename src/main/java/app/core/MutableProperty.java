package app.core;

/**
 * A readable and writable typed property with a setter.
 */
public interface MutableProperty<T, R> extends TypedProperty<T, R>, ValueProvider1<R> {

    @NonNull2 MutableAccessor<T, R> getSetter();

    void set(T thisRef, R value);

    /**
     * The setter takes the receiver and the new value and returns UnitValue.
     */
    interface MutableAccessor<T, R> extends Accessor<R>, Function2<T, R, UnitValue> {}
}
