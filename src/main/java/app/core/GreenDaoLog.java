package app.core;

import android.util.Log;

/**
 * Static wrappers over android.util.Log that always log under one tag, so all output can be
 * filtered together.
 */
public class GreenDaoLog {
    /**
     * Priority constant for the println method; use Log.v.
     */
    public static final int VERBOSE = 2;

    /**
     * Priority constant for the println method; use Log.d.
     */
    public static final int DEBUG = 3;
    /**
     * Shared by every method and by isLoggable. Changing it moves both the output and the level
     * check.
     */
    public static final String TAG = "greenDAO";

    /**
     * Priority constant for the println method; use Log.i.
     */
    public static final int INFO = 4;

    /**
     * Priority constant for the println method; use Log.w.
     */
    public static final int WARN = 5;

    /**
     * Low-level logging call.
     *
     * @param priority The priority/type of this log message
     * @param msg      The message you would like logged.
     */
    public static int println(int priority, String msg) {
        // The priority should be one of the constants 2 to 7 here, which match Log's own priority
        // values. Returns the number of bytes written.
        return Log.println(priority, TAG, msg);
    }
    /**
     * Priority constant for the println method; use Log.e.
     */
    public static final int ERROR = 6;
    /**
     * No wrapper exists for ASSERT, so it is reached only through println.
     */
    public static final int ASSERT = 7;

    public GreenDaoLog() {
    }

    /**
     * Checks whether a log for the greenDAO tag is loggable at the specified level.
     */
    public static boolean isLoggable(int priority) {
        // The default threshold is INFO unless a system property lowers it, so verbose and debug
        // checks usually return false.
        return Log.isLoggable(TAG, priority);
    }

    /**
     * Prints stack trace of Throwable into a String. Does not log.
     *
     * @param tr the Throwable to be cast
     * @return the stack trace
     */
    public static String getStackTrace(Throwable tr) {
        // A null Throwable gives an empty string.
        return Log.getStackTraceString(tr);
    }

    /**
     * Send a verbose log message.
     *
     * @param msg The message you would like logged.
     */
    public static int verbose(String msg) {
        // None of the send methods check isLoggable, so callers must guard costly message building
        // themselves.
        return Log.v(TAG, msg);
    }

    /**
     * Send a verbose log message and log the exception.
     *
     * @param msg The message you would like logged.
     * @param tr  An exception to log
     */
    public static int verboseWithThrowable(String msg, Throwable tr) {
        return Log.v(TAG, msg, tr);
    }

    /**
     * Send a debug log message.
     *
     * @param msg The message you would like logged.
     */
    public static int debug(String msg) {
        return Log.d(TAG, msg);
    }

    /**
     * Send a debug log message and log the exception.
     *
     * @param msg The message you would like logged.
     * @param tr  An exception to log
     */
    public static int debugWithThrowable(String msg, Throwable tr) {
        return Log.d(TAG, msg, tr);
    }

    /**
     * Send an informational log message.
     *
     * @param msg The message you would like logged.
     */
    public static int info(String msg) {
        return Log.i(TAG, msg);
    }

    /**
     * Send a warning log message.
     *
     * @param msg the message you would like logged.
     */
    public static int warn(String msg) {
        return Log.w(TAG, msg);
    }

    /**
     * Send a warning log message.
     *
     * @param msg the message you would like logged.
     */
    public static int warnMessage(String msg) {
        // Makes the same call as warn.
        return Log.w(TAG, msg);
    }

    /**
     * Send an informational log message and log the exception.
     *
     * @param msg The message you would like logged.
     * @param tr  An exception to log
     */
    public static int infoWithThrowable(String msg, Throwable tr) {
        return Log.i(TAG, msg, tr);
    }

    /**
     * Send a warning log message and log the exception.
     *
     * @param msg The message you would like logged.
     * @param tr  An exception to log
     */
    public static int warnWithThrowable(String msg, Throwable tr) {
        return Log.w(TAG, msg, tr);
    }

    /**
     * Log the exception as a warning.
     *
     * @param tr An exception to log
     */
    public static int warnThrowable(Throwable tr) {
        // Logs the throwable at WARN without a message.
        return Log.w(TAG, tr);
    }

    /**
     * Send an error log message and log the exception.
     *
     * @param msg The message you would like logged.
     * @param tr  An exception to log
     */
    public static int error(String msg, Throwable tr) {
        // The only error-level method, and it always takes a throwable.
        return Log.e(TAG, msg, tr);
    }
}
