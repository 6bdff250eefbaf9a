package app.core;

import java.util.concurrent.TimeUnit;

public final class DurationConversions {
    /**
     * value counted in unit, as a duration in nanoseconds.
     */
    public static double toDuration(double value, TimeUnit unit) {
        return value * unit.toNanos(1L);
    }
}
