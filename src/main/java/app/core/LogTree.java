package app.core;

/**
 * What AppLog writes to: formatted messages at each priority, plus the targets planted on it.
 */
public interface LogTree {
    /**
     * Uses tag for the next message logged on this thread.
     */
    LogTree tag(String tag);

    void log(String message, Object... args);

    void logObject(Object obj);

    void logPriority(int priority, String tag, String message, Throwable t);

    void logFormat(String message, Object... args);

    void logDebugFormat(String message, Object... args);

    void logInfo(String message);

    void logString(String message);

    void logWarning(String message, Object... args);

    void logWtf(String message, Object... args);

    void logError(Throwable throwable, String message, Object... args);

    void plant(LogTarget target);

    void uprootAll();
}
