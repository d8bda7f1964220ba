/*
 * Writes SDK messages to logcat under the single tag XYSDK, which BridgeTest filters on to find
 * pay results. e and error make the same error-level call.
 */
package com.xy.sdk.util;

import android.util.Log;

public class Logger {
    private static final String TAG = "XYSDK";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }
}
