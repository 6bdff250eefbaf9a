/*
 * Static logging facade: each method forwards to the LogTree held in the shared static field tree,
 * so replacing that field redirects all later calls. setTree wraps the given tree with
 * LogTrees.wrap before storing it. plant wraps a LogTarget and adds it to whatever tree is
 * current, so calling setTree after plant replaces the tree that received the planted target.
 */
package app.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class AppLog {

    /**
     * Priority levels for logPriority, numbered like android.util.Log's levels, from verbose 2 up
     * to wtf 7.
     */
    public static final int verbose = 2;
    public static final int debug = 3;
    public static final int info = 4;
    public static final int warn = 5;
    public static final int error = 6;
    public static final int wtf = 7;

    @NonNull
    public static LogTree tree = new DefaultLogTree();

    public static LogTree tag(@Nullable String tag) {
        return tree.tag(tag);
    }

    public static void log(@NonNull String tag, @Nullable Object... args) {
        tree.log(tag, args);
    }

    public static void logObject(@Nullable Object obj) {
        tree.logObject(obj);
    }

    public static void logPriority(int priority, @Nullable String tag, @Nullable String message, @Nullable Throwable t) {
        tree.logPriority(priority, tag, message, t);
    }

    public static void logFormat(@NonNull String tag, @Nullable Object... args) {
        tree.logFormat(tag, args);
    }

    public static void logDebugFormat(@NonNull String tag, @Nullable Object... args) {
        tree.logDebugFormat(tag, args);
    }

    public static void logInfo(@Nullable String tag) {
        tree.logInfo(tag);
    }

    public static void logString(@Nullable String message) {
        tree.logString(message);
    }

    public static void logWarning(@NonNull String tag, @Nullable Object... args) {
        tree.logWarning(tag, args);
    }

    public static void logWtf(@NonNull String tag, @Nullable Object... args) {
        tree.logWtf(tag, args);
    }

    /**
     * Passes a null throwable so plain errors and logErrorThrowable share one tree method.
     */
    public static void logError(@NonNull String tag, @Nullable Object... args) {
        tree.logError(null, tag, args);
    }

    public static void logErrorThrowable(@Nullable Throwable throwable, @NonNull String tag, @Nullable Object... args) {
        tree.logError(throwable, tag, args);
    }

    public static void setTree(@NonNull LogTree tree) {
        AppLog.tree = LogTrees.wrap(tree);
    }

    public static void plant(@NonNull LogTarget tree) {
        AppLog.tree.plant(LogTrees.wrap(tree));
    }

    public static void uprootAll() {
        tree.uprootAll();
    }
}
