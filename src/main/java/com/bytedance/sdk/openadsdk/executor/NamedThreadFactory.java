/*
 * Creates non-daemon threads in a per-factory ThreadGroup, numbered in creation order after the
 * given name, and picks each thread's priority from the requested one and the priority the thread
 * inherited.
 */
package com.bytedance.sdk.openadsdk.executor;

import android.support.annotation.NonNull;

import com.hunting.matrix_callershow.StringDecoder;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 具名定制的线程工厂
 */

public class NamedThreadFactory implements ThreadFactory {
    /**
     * Starts at 1 and is incremented atomically, so concurrent calls still get distinct numbers
     * within one factory.
     */
    private final AtomicInteger threadNumber = new AtomicInteger(1);
    private final ThreadGroup group;
    private final String      namePrefix;
    private final int         priority;

    public NamedThreadFactory (int priority, @NonNull String name) {
        this.priority = priority;
        this.group = new ThreadGroup(StringDecoder.decode("") + name);
        this.namePrefix = StringDecoder.decode("") + name;
    }

    @Override
    public Thread newThread(final Runnable r) {
        // A new Thread inherits the priority of the thread calling newThread, so the checks below
        // depend on the caller.
        final Thread t = new Thread(group, r, namePrefix + StringDecoder.decode("") + threadNumber.getAndIncrement());
        if (t.isDaemon()) {
            t.setDaemon(false);
        }
        //
        // 优先级：指定为1级时使用1级；否则线程原优先级非默认时使用3级，为默认时使用5级。
        //
        if (priority == Thread.MIN_PRIORITY) {
            t.setPriority(Thread.MIN_PRIORITY);
        } else if (t.getPriority() != Thread.NORM_PRIORITY) {
            t.setPriority(Thread.NORM_PRIORITY - 2);
        } else {
            t.setPriority(Thread.NORM_PRIORITY);
        }

        return t;
    }
}
