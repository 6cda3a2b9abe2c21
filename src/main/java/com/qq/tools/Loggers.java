/*
 * Debug-gated wrappers around android.util.Log. Every method writes only while the static debug
 * flag is true, and it starts false, so nothing is logged until enableDebug(true) is called.
 */
package com.qq.tools;

import android.util.Log;

public class Loggers {
    private static boolean debug;
    private final static String TAG = "ads";

    public static void enableDebug(boolean debug) {
        Loggers.debug = debug;
    }

    public static void LogD(String content) {
        if (debug) {
            Log.d(TAG, content);
        }
    }

    /**
     * The caller's tag is appended to the fixed one, so tag "net" logs under "ads:net".
     */
    public static void LogD(String tag, String content) {
        if (debug) {
            Log.d(Loggers.TAG + ":" + tag, content);
        }
    }

    public static void LogD(String content, Throwable throwable) {
        if (debug) {
            Log.d(TAG, content, throwable);
        }
    }

    public static void LogE(String content) {
        if (debug) {
            Log.e(TAG, content);
        }
    }

    public static void LogE(String tag, String content) {
        if (debug) {
            Log.e(Loggers.TAG + ":" + tag, content);
        }
    }

    public static void LogE(String content, Throwable throwable) {
        if (debug) {
            Log.e(TAG, content, throwable);
        }
    }

}
