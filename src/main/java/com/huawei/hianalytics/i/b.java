/*
 * Runs background tasks on four shared executors, each with one worker thread and a queue of up to
 * 5000 waiting tasks. Callers choose an executor through a static accessor and submit with a(...),
 * which wraps the task so that an exception it throws is logged. When the queue is full, the task
 * is dropped with a log entry.
 */
package com.huawei.hianalytics.i;

import com.hunting.matrix_callershow.StringDecoder;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class b {
    private static b b_3 = new b();
    private static b c = new b();
    private static b e = new b();
    private static b d = new b();
    private ThreadPoolExecutor a;

    private b() {
        // Core size 0 with max 1 means a thread starts only when a task is queued and no worker is
        // alive. Each instance therefore runs its tasks one at a time in queue order, and an idle
        // thread stops after 60 seconds.
        this.a = new ThreadPoolExecutor(0, 1, 60000L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue(5000));
    }

    public static b a() {
        return b_3;
    }

    public static b b() {
        return c;
    }

    public static b c() {
        return d;
    }

    public static b d() {
        return e;
    }

    public void a(com.huawei.hianalytics.i.a_2 runnable) {
        try {
            this.a.execute(new a_2(runnable));
        } catch (RejectedExecutionException e) {
            com.huawei.hianalytics.g.b.c(StringDecoder.decode(""), StringDecoder.decode(""));
        }
    }

    // Runs the wrapped task and logs an exception it throws instead of letting it reach the pool thread.
    private static class a_2 implements Runnable {
        private Runnable a;

        public a_2(Runnable runnable) {
            this.a = runnable;
        }

        @Override
        public void run() {
            Runnable task = this.a;
            // Only Exception is caught, so an Error thrown by the task still ends the run on the
            // pool thread.
            if (task != null) {
                try {
                    task.run();
                } catch (Exception e) {
                    com.huawei.hianalytics.g.b.c(StringDecoder.decode(""), StringDecoder.decode(""));
                }
            }
        }
    }
}
