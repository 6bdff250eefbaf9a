/*
 * Converts an R into a T for a given Kotlin property.
 */
package app.core;

import org.jetbrains.annotations.NotNull;
import kotlin.reflect.KProperty;

public interface SuspendableConverter<R, T> {
    T convert(R r, @NotNull KProperty<?> kProperty);
}
