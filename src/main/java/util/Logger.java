/*
 * Thin wrapper over android.util.Log that writes every message under one tag, at debug, info or
 * error level.
 */
package util;

import android.util.Log;

/**
 * The SDK's logger.
 */
public final class Logger {
    private static final String TAG = "FaceSdk";

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void log(String message) {
        Log.i(TAG, message);
    }

    public static void error(Throwable error) {
        // String.valueOf turns a missing message into "null" rather than passing null, and the
        // stack trace is logged too.
        Log.e(TAG, String.valueOf(error.getMessage()), error);
    }
}
