/*
 * Writes key-point log lines at info level under one shared tag, so they can be filtered together.
 */
package com.daltedex.smartdialer.utils;

import com.daltedex.base.tplog.TLog;

public class CustomLogUtil {
    private static final String KEY_TAG = "KeyPoint";

    public static void keyLog(String tag, String message) {
        TLog.i(KEY_TAG, tag + " " + message);
    }

    public static void keyEventLog(Object owner, String event) {
        // Only the simple class name of the owner is logged, and owner must not be null.
        TLog.i(KEY_TAG, owner.getClass().getSimpleName() + " " + event);
    }
}
