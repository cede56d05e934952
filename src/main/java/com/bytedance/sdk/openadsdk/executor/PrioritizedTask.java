/*
 * Base for tasks that carry an integer priority and sort higher priorities first; PriorityTask
 * delegates its ordering here.
 */
package com.bytedance.sdk.openadsdk.executor;

import java.util.UUID;

import com.hunting.matrix_callershow.StringDecoder;

/**
 * 定制线程池的内容任务
 */

public abstract class PrioritizedTask implements Comparable, Runnable {

    /**
     * 缺省的优先级
     */
    public static final int LEVEL_DEFAULT = 5;

    private int priority = 0;

    public int getPriority () {
        return priority;
    }

    private String taskId = null;

    @Override
    public int compareTo (Object o) {
        return comparePriority((PrioritizedTask) o);
    }

    public PrioritizedTask () {
        priority = LEVEL_DEFAULT;
        // The ID joins a random UUID and the current nanoTime through a separator.
        taskId = UUID.randomUUID().toString() + StringDecoder.decode("") + String.valueOf(System.nanoTime());
    }

    public PrioritizedTask (int priority) {
        // A priority of 0 is treated as unset and becomes 5.
        this.priority = (priority == 0) ? LEVEL_DEFAULT : priority;
        this.taskId = UUID.randomUUID().toString() + StringDecoder.decode("") + String.valueOf(System.nanoTime());
    }

    /**
     * 两个任务的优先级比较
     */
    public int comparePriority (PrioritizedTask task) {
        // Reversed order puts higher priority first: 8 against 5 returns -1, so 8 sorts ahead in
        // an ascending queue.
        if (this.getPriority() < task.getPriority()) {
            return 1;
        } else if (this.getPriority() > task.getPriority()) {
            return -1;
        } else {
            return 0;
        }
    }
}
