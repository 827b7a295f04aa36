/*
 * Thin wrapper over android.util.Log: debug output is gated by the static flag D, while error is
 * always written.
 */
package com.obvenix.common.util;

import android.util.Log;

/**
 * Logging. {@link #D} is the debug switch: debug messages are written only while it is set, and
 * debug-only checks (e.g. unregistered preference keys) apply.
 */
public class LogUtils {

    private static final String TAG = "LogUtils";

    /**
     * Public and mutable, so the app can switch debug output on; it starts off.
     */
    public static boolean D = false;

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void log(String tag, String msg) {
        if (D) {
            Log.d(tag, msg);
        }
    }

    public static void error(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
