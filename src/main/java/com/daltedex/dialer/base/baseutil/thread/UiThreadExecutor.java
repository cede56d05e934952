/*
 * Posts to one Handler bound to the main looper. The id overload uses the id as the message token,
 * which cancelAll then removes by.
 */
package com.daltedex.dialer.base.baseutil.thread;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Runs tasks on the main thread, now or after a delay; tasks posted with an id can be dropped together.
 */
public class UiThreadExecutor {
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    public static void execute(Runnable runnable) {
        sHandler.post(runnable);
    }

    public static void execute(Runnable runnable, long delay) {
        sHandler.postDelayed(runnable, delay);
    }

    public static void execute(String id, Runnable runnable, long delay) {
        // The delay counts in uptime, which doesn't advance while the device sleeps.
        sHandler.postAtTime(runnable, id, SystemClock.uptimeMillis() + delay);
    }

    public static void cancelAll(String id) {
        // Tokens are matched by identity, so the same String object must be passed; a null id
        // removes every pending task on this handler.
        sHandler.removeCallbacksAndMessages(id);
    }

    public static void removeCallbacks(Runnable runnable) {
        sHandler.removeCallbacks(runnable);
    }
}
