/*
 * Gates all bridge logging behind one static flag that JsBridge's constructor sets from the
 * builder's debug setting. The flag is shared process-wide, so the most recently constructed
 * bridge decides it for every bridge.
 */
package com.bytedance.sdk.openadsdk.jsbridge.base;

import android.util.Log;

import com.hunting.matrix_callershow.StringDecoder;

class BridgeLog {

    private static boolean enabled;

    static void setEnabled(boolean enabled) {
        BridgeLog.enabled = enabled;
    }

    static void info(String msg) {
        if (enabled) {
            Log.i(StringDecoder.decode(""), msg);
        }
    }

    static void warn(String msg) {
        if (enabled) {
            Log.w(StringDecoder.decode(""), msg);
        }
    }

    static void warn(String msg, Throwable tr) {
        if (enabled) {
            Log.w(StringDecoder.decode(""), msg, tr);
            // Logs the throwable twice: once through Log's own throwable form and once as a
            // prefixed stack-trace string.
            Log.w(StringDecoder.decode(""), StringDecoder.decode("") + Log.getStackTraceString(tr));
        }
    }

    static void error(String msg, Throwable tr) {
        if (enabled) {
            Log.e(StringDecoder.decode(""), msg, tr);
            Log.e(StringDecoder.decode(""), StringDecoder.decode("") + Log.getStackTraceString(tr));
        }
    }

    /**
     * Throws only in debug mode. Otherwise the exception is dropped and the caller carries on past
     * the failed check.
     */
    static void rethrowIfEnabled(RuntimeException runtimeException) {
        if (enabled) {
            throw runtimeException;
        }
    }
}
