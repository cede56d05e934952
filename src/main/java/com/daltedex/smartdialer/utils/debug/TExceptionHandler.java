/*
 * Logs uncaught exceptions before passing them to the earlier handler.
 */
package com.daltedex.smartdialer.utils.debug;

import com.daltedex.base.tplog.TLog;

/**
 * Logs an uncaught exception, then hands it on to the handler that was installed before.
 */
public class TExceptionHandler implements Thread.UncaughtExceptionHandler {
    /**
     * The handler is captured at construction, so build this object before installing it as the
     * default. Otherwise it would capture itself and recurse.
     */
    private final Thread.UncaughtExceptionHandler mPrevious = Thread.getDefaultUncaughtExceptionHandler();

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        TLog.e("TExceptionHandler", "uncaught in " + thread.getName(), throwable);
        if (mPrevious != null) {
            mPrevious.uncaughtException(thread, throwable);
        }
    }
}
