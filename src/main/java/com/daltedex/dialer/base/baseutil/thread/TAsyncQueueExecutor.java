/*
 * Each instance owns one daemon thread with the given name, so its tasks run in submission order
 * and never overlap.
 */
package com.daltedex.dialer.base.baseutil.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs its queued tasks one after another on its own named thread. */
public class TAsyncQueueExecutor {
    private final ExecutorService mExecutor;

    public TAsyncQueueExecutor(final String name) {
        mExecutor = Executors.newSingleThreadExecutor(r -> {
            Thread thread = new Thread(r, name);
            // Daemon, so an idle queue thread doesn't keep the process alive.
            thread.setDaemon(true);
            return thread;
        });
    }

    public void queueTask(Runnable task) {
        mExecutor.execute(task);
    }
}
