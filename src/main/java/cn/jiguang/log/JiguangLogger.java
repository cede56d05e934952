/*
 * Routes log lines through JCoreManager.onEvent. Each public method fixes an Android log priority
 * (3 debug, 4 info, 5 warn, 6 error) and a boolean flag, then calls one private helper.
 */
package cn.jiguang.log;

import cn.jiguang.api.JCoreManager;

import com.hunting.matrix_callershow.StringDecoder;

public final class JiguangLogger {
    /**
     * Passes priority, flag, tag and message to onEvent with event code 18; the Throwable
     * parameter is not forwarded.
     */
    private static void logEvent(int priority, boolean isRemote, String tag, String msg, Throwable tr) {
        JCoreManager.onEvent(null, StringDecoder.decode(""), 18, tag, null, priority, isRemote, msg, null);
    }

    public static void debug(String tag, String msg) {
        logEvent(3, true, tag, msg, null);
    }

    /**
     * Same priority as debug, but passes false for the flag, as warnFiltered does for warn.
     */
    public static void debugFiltered(String tag, String msg) {
        logEvent(3, false, tag, msg, null);
    }

    public static void info(String tag, String msg) {
        logEvent(4, true, tag, msg, null);
    }

    public static void warn(String tag, String msg) {
        logEvent(5, true, tag, msg, null);
    }

    public static void warnFiltered(String tag, String msg) {
        logEvent(5, false, tag, msg, null);
    }

    public static void error(String tag, String msg) {
        logEvent(6, true, tag, msg, null);
    }
}
