package app.core;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * A value together with the time (in nanoseconds) it took to compute.
 */
public final class TimedValue<T> {
    public final T value;
    public final double duration;

    public TimedValue(T value, double duration, DefaultConstructorMarker marker) {
        this.value = value;
        this.duration = duration;
    }
}
