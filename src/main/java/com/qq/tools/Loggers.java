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

    public static void LogD(String TAG, String content) {
        if (debug) {
            Log.d(Loggers.TAG + ":" + TAG, content);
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

    public static void LogE(String TAG, String content) {
        if (debug) {
            Log.e(Loggers.TAG + ":" + TAG, content);
        }
    }

    public static void LogE(String content, Throwable throwable) {
        if (debug) {
            Log.e(TAG, content, throwable);
        }
    }

}
