package app.core;

import kotlin.reflect.KMutableProperty;

public interface ValueProvider1<V> extends KMutableProperty<V> {
    ValueSetter<V> getSetter();

    interface ValueSetter<V> extends KMutableProperty.Setter<V> {
    }
}
