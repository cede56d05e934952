/*
 * Sends work off the main thread, running it inline when the caller already is.
 */
package com.daltedex.dialer.base.baseutil.thread;

import android.os.Looper;

/** Keeps work off the main thread. */
public class ThreadUtil {
    /** Runs the task at once when already off the main thread, else on the background pool. */
    public static void runInNonUIThread(Runnable runnable) {
        // A thread without a Looper gets null here, which also counts as off the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runnable.run();
        } else {
            BackgroundExecutor.execute(runnable, BackgroundExecutor.ThreadType.CALCULATION);
        }
    }
}
