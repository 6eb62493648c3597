/*
 * Static wrappers over Android Log: debug output is written only while the DEBUG flag is true, and
 * info and error always log.
 */
package com.pridatra.catchtoy.util;

import android.util.Log;

public class Logger {
    private static final boolean DEBUG = true;

    public static boolean isDebug() {
        return DEBUG;
    }

    public static void debug(String tag, String message) {
        if (DEBUG) {
            // String.valueOf turns a null message into the text "null".
            Log.d(tag, String.valueOf(message));
        }
    }

    public static void info(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void error(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
