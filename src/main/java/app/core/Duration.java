package app.core;

/**
 * Durations held as doubles counted in nanoseconds.
 */
public final class Duration {
    public static final double ZERO = 0.0;

    public static double plus(double duration, double other) {
        return duration + other;
    }

    public static double minus(double duration, double other) {
        return duration - other;
    }
}
