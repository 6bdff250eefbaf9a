package app.core;

import org.jetbrains.annotations.NotNull;
import kotlin.jvm.internal.Intrinsics;
import kotlin.reflect.KProperty;
import kotlin.properties.ReadWriteProperty;
import org.jetbrains.annotations.Nullable;

/**
 * Property delegate for a non-null value that is assigned after construction.
 * Throws an exception on attempt to get the property's value if it was not previously initialized.
 */
public final class NotNullProperty<T> implements ReadWriteProperty<Object, T> {
    /**
     * null stands for not yet set.
     */
    public T value = null;

    @NotNull
    @Override
    public T getValue(@Nullable Object thisRef, @NotNull KProperty<?> property) {
        Intrinsics.checkNotNullParameter(property, "property");
        T value = this.value;
        // Throws IllegalStateException naming the property until setValue has stored a value.
        if (value != null) {
            return value;
        } else {
            throw new IllegalStateException("Property " + property.getName() + " should be initialized before get.");
        }
    }

    @Override
    public void setValue(@Nullable Object thisRef, @NotNull KProperty<?> property, @NotNull T value) {
        Intrinsics.checkNotNullParameter(property, "property");
        Intrinsics.checkNotNullParameter(value, "value");
        this.value = value;
    }
}
