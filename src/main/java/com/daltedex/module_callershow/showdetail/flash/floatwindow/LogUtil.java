/*
 * Package-private helpers that write error and debug messages to Logcat, both under one shared
 * tag.
 */
package com.daltedex.module_callershow.showdetail.flash.floatwindow;

import android.util.Log;

import com.hunting.matrix_callershow.StringDecoder;

class LogUtil {
    private static final String TAG =StringDecoder.decode("");

    static void e(String message) {
        Log.e(TAG, message);
    }

    static void d(String message) {
        Log.d(TAG, message);
    }
}
