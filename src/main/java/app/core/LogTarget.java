package app.core;

/**
 * Receives every line a LogTree writes.
 */
public interface LogTarget {
    void log(int priority, String tag, String message);
}
