package app.core;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes to android.util.Log and to every planted target. Messages with arguments go through
 * String.format; a tag set with tag() applies to the next message on the same thread.
 */
public class DefaultLogTree implements LogTree {
    public static final String DEFAULT_TAG = "AppLog";

    private final ThreadLocal<String> nextTag = new ThreadLocal<>();
    private final List<LogTarget> targets = new ArrayList<>();

    public DefaultLogTree() {
    }

    @Override
    public LogTree tag(String tag) {
        nextTag.set(tag);
        return this;
    }

    @Override
    public void log(String message, Object... args) {
        write(Log.VERBOSE, null, message, args);
    }

    @Override
    public void logObject(Object obj) {
        logPriority(Log.DEBUG, null, String.valueOf(obj), null);
    }

    @Override
    public void logPriority(int priority, String tag, String message, Throwable t) {
        String threadTag = nextTag.get();
        nextTag.remove();
        if (tag == null) {
            tag = threadTag != null ? threadTag : DEFAULT_TAG;
        }
        if (t != null) {
            message = (message != null ? message + "\n" : "") + Log.getStackTraceString(t);
        }
        message = String.valueOf(message);
        Log.println(priority, tag, message);
        for (LogTarget target : targets) {
            target.log(priority, tag, message);
        }
    }

    @Override
    public void logFormat(String message, Object... args) {
        write(Log.INFO, null, message, args);
    }

    @Override
    public void logDebugFormat(String message, Object... args) {
        write(Log.DEBUG, null, message, args);
    }

    @Override
    public void logInfo(String message) {
        logPriority(Log.INFO, null, message, null);
    }

    @Override
    public void logString(String message) {
        logPriority(Log.DEBUG, null, message, null);
    }

    @Override
    public void logWarning(String message, Object... args) {
        write(Log.WARN, null, message, args);
    }

    @Override
    public void logWtf(String message, Object... args) {
        write(Log.ASSERT, null, message, args);
    }

    @Override
    public void logError(Throwable throwable, String message, Object... args) {
        write(Log.ERROR, throwable, message, args);
    }

    @Override
    public void plant(LogTarget target) {
        targets.add(target);
    }

    @Override
    public void uprootAll() {
        targets.clear();
    }

    private void write(int priority, Throwable t, String message, Object... args) {
        if (message != null && args != null && args.length > 0) {
            message = String.format(message, args);
        }
        logPriority(priority, null, message, t);
    }
}
