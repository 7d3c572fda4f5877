/*
 * Wraps the android.util.Log levels, and each method forwards to Log only when LOG_ENABLE is true.
 */
package com.ls2021.notes.utils.network;

import android.util.Log;

/**
 * 日志记录器
 */

public class Logger {

    /**
     * Set to false, which turns every logging call here into a no-op.
     */
    private static final boolean LOG_ENABLE = false;

    public static void e(String TAG, String content) {
        if (LOG_ENABLE) {
            Log.e(TAG, content);
        }
    }

    public static void d(String TAG, String content) {
        if (LOG_ENABLE) {
            Log.d(TAG, content);
        }
    }

    public static void i(String TAG, String content) {
        if (LOG_ENABLE) {
            Log.i(TAG, content);
        }
    }

    public static void v(String TAG, String content) {
        if (LOG_ENABLE) {
            Log.v(TAG, content);
        }
    }

    public static void w(String TAG, String content) {
        if (LOG_ENABLE) {
            Log.w(TAG, content);
        }
    }

}
