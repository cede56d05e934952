/*
 * Each level method turns the tag and the message into strings through tag and text, then hands
 * them to the matching android.util.Log call. printStackTrace writes at error level under the
 * fixed tag "TLog".
 */
package com.daltedex.base.tplog;

import android.util.Log;

/**
 * The app's log: each line goes to android.util.Log under the caller's tag (a String or a Class).
 */
public final class TLog {
    private TLog() {
    }

    public static void v(Object tag, Object msg, Object... args) {
        Log.v(tag(tag), text(msg, args));
    }

    public static void d(Object tag, Object msg, Object... args) {
        Log.d(tag(tag), text(msg, args));
    }

    public static void i(Object tag, Object msg, Object... args) {
        Log.i(tag(tag), text(msg, args));
    }

    public static void w(Object tag, Object msg, Object... args) {
        Log.w(tag(tag), text(msg, args));
    }

    public static void e(Object tag, Object msg, Object... args) {
        Log.e(tag(tag), text(msg, args));
    }

    public static void printStackTrace(Throwable throwable) {
        Log.e("TLog", Log.getStackTraceString(throwable));
    }

    private static String tag(Object tag) {
        // A Class gives its simple name. Anything else goes through String.valueOf, so a null tag
        // becomes "null".
        return tag instanceof Class ? ((Class<?>) tag).getSimpleName() : String.valueOf(tag);
    }

    private static String text(Object msg, Object... args) {
        // A Throwable message is logged as its stack trace, and any args are dropped.
        if (msg instanceof Throwable) {
            return Log.getStackTraceString((Throwable) msg);
        }
        String text = String.valueOf(msg);
        if (args == null || args.length == 0) {
            return text;
        }
        // Args are joined with single spaces, not used as format codes: msg "load" with args 3 and
        // null gives "load 3 null".
        StringBuilder line = new StringBuilder(text);
        for (Object arg : args) {
            line.append(' ').append(arg);
        }
        return line.toString();
    }
}
