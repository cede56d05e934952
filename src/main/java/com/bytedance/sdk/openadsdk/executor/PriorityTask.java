/*
 * Wraps a PrioritizedTask for ConfigurableThreadPool, stamping the submission time on
 * construction. When a worker runs it, it measures queue wait and run time, hands both to
 * ThreadPoolStatsReporter and logs them. Equality, hashing and ordering all delegate to the
 * wrapped task.
 */
package com.bytedance.sdk.openadsdk.executor;

import android.os.SystemClock;
import android.util.Log;

import com.hunting.matrix_callershow.StringDecoder;

/**
 * 定制线程池的内容任务
 */

class PriorityTask implements Comparable, Runnable {

    private PrioritizedTask       task        = null;
    private ConfigurableThreadPool            pool        = null;
    private long                  enqueueTime = 0;
    private Thread                thread      = null;

    public PriorityTask (PrioritizedTask task, ConfigurableThreadPool pool) {
        this.task = task;
        this.pool = pool;
        // Uses uptimeMillis, which is not changed by wall-clock adjustments, so the durations
        // below cannot jump with clock changes.
        this.enqueueTime = SystemClock.uptimeMillis();
    }

    @Override
    public void run () {
        long startTime = SystemClock.uptimeMillis();
        // For example, enqueued at 1000 and started at 1250 gives a wait of 250 ms.
        long waitDuration = startTime - enqueueTime;
        thread = Thread.currentThread();
        // If the task throws, the exception leaves run here and neither the report nor the log
        // happens.
        if (task != null) task.run();

        long taskDuration = SystemClock.uptimeMillis() - startTime;
        if (pool != null) {
            ThreadPoolStatsReporter.report(pool, waitDuration, taskDuration);//数据上报
        }

        Log.i(StringDecoder.decode("")
            , StringDecoder.decode("") + pool.getName() + StringDecoder.decode("")
                + waitDuration + StringDecoder.decode("")
                + taskDuration);
    }

    public PrioritizedTask getTask () {
        return task;
    }

    @Override
    public boolean equals (Object o) {
        // Two wrappers are equal when their wrapped tasks are equal.
        if (!(o instanceof PriorityTask) || task == null) return false;
        return task.equals(((PriorityTask) o).getTask());
    }

    @Override
    public int hashCode () {
        return task.hashCode();
    }

    @Override
    public int compareTo (Object o) {
        // Comparing against anything that is not a PriorityTask counts as equal priority.
        return o instanceof PriorityTask ? task.comparePriority(((PriorityTask) o).getTask()) : 0;
    }
}
