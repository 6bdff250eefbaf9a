package app.core;

import java.util.concurrent.TimeUnit;

/**
 * The monotonic source: reads System.nanoTime.
 */
public final class MonoTimeSource extends TimeSource {
    public static final MonoTimeSource INSTANCE = new MonoTimeSource();

    private MonoTimeSource() {
        super(TimeUnit.NANOSECONDS);
    }

    @Override
    public double read() {
        return System.nanoTime();
    }
}
