package app.core;

/**
 * A point read from a time source; durations are doubles in nanoseconds.
 */
public abstract class TimeMark {
    /**
     * Time passed since this mark.
     */
    public abstract double elapsedNow();

    /**
     * A mark moved forward by duration.
     */
    public abstract TimeMark plus(double duration);
}
