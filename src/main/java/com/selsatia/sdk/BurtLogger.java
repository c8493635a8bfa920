package com.selsatia.sdk;

import android.util.Log;

/**
 * Logger class for Burt.
 */
public class BurtLogger {
    /**
     * Every entry from this logger shares this tag, so one log filter shows all tracker output.
     */
    private static final String LOG_TAG = "BurtTracker";

    /**
     * Log a natural informational message with optional parameterized arguments.
     *
     * @param message
     *     A string to be formatted to form the message with.
     * @param args
     *     Optional list of parameterized arguments to apply to message.
     */
    public void info(String message, Object... args) {
        // Logging is silent unless setup was called with debug set to true.
        if (BurtTracker.getDebug()) {
            Log.i(LOG_TAG, format(message, args));
        }
    }

    /**
     * Log an unnatural warning message with optional parameterized arguments.
     *
     * @param message
     *     A string to be formatted to form the message with.
     * @param args
     *     Optional list of parameterized arguments to apply to message.
     */
    public void warn(String message, Object... args) {
        if (BurtTracker.getDebug()) {
            Log.w(LOG_TAG, format(message, args));
        }
    }

    /**
     * Log an unnatural error message with optional parameterized arguments.
     *
     * @param message
     *     A string to be formatted to form the message with.
     * @param args
     *     Optional list of parameterized arguments to apply to message.
     */
    public void error(String message, Object... args) {
        if (BurtTracker.getDebug()) {
            Log.e(LOG_TAG, format(message, args));
        }
    }

    /**
     * The message always goes through String.format, even with no args, so a literal percent sign
     * must be written as %%.
     */
    private String format(String message, Object[] args) {
        return String.format(message, args);
    }

}
