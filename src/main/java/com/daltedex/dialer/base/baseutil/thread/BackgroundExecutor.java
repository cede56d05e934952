/*
 * Every task enters sTasks when submitted and leaves it when it finishes or is cancelled. ready,
 * finish and cancelAll consult that list under the class lock. A delayed task waits on a
 * one-thread timer, then passes through ready like an immediate task. ready starts a task unless
 * another task of its serial is running; finish then starts the next waiting task of that serial.
 */
package com.daltedex.dialer.base.baseutil.thread;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import rx.Scheduler;
import rx.schedulers.Schedulers;

/**
 * Runs tasks off the main thread, on one pool per kind of work. A task may be delayed, carry an id
 * (so {@link #cancelAll} can drop it) and a serial: tasks of one serial run one at a time, in order.
 */
public class BackgroundExecutor {

    public enum ThreadType {
        IO, NETWORK, CALCULATION, POST_UI
    }

    /**
     * One cached pool per ThreadType, filled in the static block. Threads are created on demand,
     * so tasks without a shared serial don't queue behind each other.
     */
    private static final Map<ThreadType, ExecutorService> sPools = new EnumMap<>(ThreadType.class);
    private static final ScheduledExecutorService sTimer = Executors.newSingleThreadScheduledExecutor();
    private static final List<Task> sTasks = new ArrayList<>();

    static {
        for (ThreadType type : ThreadType.values()) {
            sPools.put(type, Executors.newCachedThreadPool());
        }
    }

    private static final class Task implements Runnable {
        final Runnable runnable;
        final String id;
        final String serial;
        final ThreadType type;
        /**
         * ready means any delay has passed and running means the task was submitted to a pool; a
         * task that is ready but not running is waiting for its serial.
         */
        boolean ready;
        boolean running;
        /**
         * Holds the timer's future while the task is delayed and the pool's future once it starts,
         * so cancelAll cancels whichever stage the task is in.
         */
        Future<?> future;

        Task(Runnable runnable, String id, String serial, ThreadType type) {
            this.runnable = runnable;
            this.id = id;
            this.serial = serial;
            this.type = type;
        }

        @Override
        public void run() {
            try {
                runnable.run();
            } finally {
                // finish runs even when the runnable throws, so a failure can't stall the rest of
                // its serial.
                finish(this);
            }
        }
    }

    public static void execute(Runnable runnable, ThreadType type) {
        execute(runnable, null, 0, null, type);
    }

    public static void execute(Runnable runnable, long delay, ThreadType type) {
        execute(runnable, null, delay, null, type);
    }

    public static void execute(Runnable runnable, String id, String serial, ThreadType type) {
        execute(runnable, id, 0, serial, type);
    }

    public static synchronized void execute(Runnable runnable, String id, long delay, String serial, ThreadType type) {
        final Task task = new Task(runnable, id, serial, type);
        sTasks.add(task);
        if (delay > 0) {
            task.future = sTimer.schedule(new Runnable() {
                @Override
                public void run() {
                    ready(task);
                }
            }, delay, TimeUnit.MILLISECONDS);
        } else {
            ready(task);
        }
    }

    /** Drops the waiting tasks of this id; running ones are interrupted when mayInterruptIfRunning. */
    public static synchronized void cancelAll(String id, boolean mayInterruptIfRunning) {
        for (Iterator<Task> it = sTasks.iterator(); it.hasNext(); ) {
            Task task = it.next();
            // A null id matches nothing. A running task stays in the list unless
            // mayInterruptIfRunning is set.
            if (id != null && id.equals(task.id) && (!task.running || mayInterruptIfRunning)) {
                it.remove();
                if (task.future != null) {
                    task.future.cancel(mayInterruptIfRunning);
                }
            }
        }
    }

    /** An Rx scheduler on the pool of {@link ThreadType#POST_UI}. */
    public static Scheduler postui() {
        return Schedulers.from(sPools.get(ThreadType.POST_UI));
    }

    private static synchronized void ready(Task task) {
        // A delayed task cancelled before its timer fired is no longer listed, so it is skipped
        // here.
        if (!sTasks.contains(task)) {
            return;
        }
        task.ready = true;
        if (task.serial != null) {
            for (Task other : sTasks) {
                if (other.running && task.serial.equals(other.serial)) {
                    return;
                }
            }
        }
        start(task);
    }

    /**
     * Called only from synchronized methods. running is set before submitting, so a concurrent
     * ready call for the same serial sees it.
     */
    private static void start(Task task) {
        task.running = true;
        task.future = sPools.get(task.type).submit(task);
    }

    private static synchronized void finish(Task task) {
        sTasks.remove(task);
        if (task.serial == null) {
            return;
        }
        for (Task next : sTasks) {
            // sTasks keeps submission order. Example: A of serial "s" runs while B and C wait;
            // finishing A starts B, and C starts only when B finishes.
            if (next.ready && !next.running && task.serial.equals(next.serial)) {
                start(next);
                return;
            }
        }
    }
}
