/*
 * Runs every submitted Runnable as a PriorityTask so that each run's queue wait and run time are
 * reported, and lets two specially named pools resize themselves. When stats are enabled, execute
 * grows the core and maximum sizes once the queue backlog reaches a threshold, and afterExecute
 * shrinks them back once the backlog falls below it. The same two names also ignore shutdown and
 * shutdownNow. Builder supplies the defaults and creates the pool.
 */
package com.bytedance.sdk.openadsdk.executor;

import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.utils.Logger2;
import com.hunting.matrix_callershow.StringDecoder;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

class ConfigurableThreadPool extends ThreadPoolExecutor {
    /**
     * Selects the resize thresholds and the shutdown exemption, and is reported with every stats
     * record; when it is null or empty, no resizing happens.
     */
    private String poolName = null;

    public ConfigurableThreadPool(String poolName, int corePoolSize, int maxPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue,
                              ThreadFactory threadFactory, RejectedExecutionHandler handler) {
        super(corePoolSize, maxPoolSize, keepAliveTime, unit, workQueue, threadFactory, handler);
        this.poolName = poolName;
    }

    @Override
    public void execute(final Runnable task) {
        // Plain Runnables are wrapped in an anonymous PrioritizedTask with default priority 5, so
        // every queued item is a Comparable PriorityTask; a priority-ordered work queue needs
        // this.
        if (task instanceof PrioritizedTask) {
            super.execute(new PriorityTask((PrioritizedTask) task, this));
        } else {
            final PrioritizedTask t = new PrioritizedTask() {
                @Override
                public void run() {
                    task.run();
                }
            };
            super.execute(new PriorityTask(t, this));
        }

        // Runs after submission, so the queue size read below already counts this task.
        if (!TaskExecutor.isStatsEnabled() || TextUtils.isEmpty(poolName)) return;

        BlockingQueue<Runnable> queue = getQueue();
        if (queue == null) return;

        // 队列积压时按线程池名称扩容
        if (poolName.equals(StringDecoder.decode(""))) {
            int coreMax = 8;
            if (queue.size() >= coreMax) {
                // Skips the resize while the core size is already 8, so it is not repeated on
                // every submission during a backlog.
                if (getCorePoolSize() != coreMax) {
                    try {
                        // Max is raised before core so that core never exceeds max, which
                        // setCorePoolSize can reject; any exception is only logged.
                        setMaximumPoolSize(TaskExecutor.basePoolSize + coreMax);
                        setCorePoolSize(coreMax);
                        Logger2.log(StringDecoder.decode(""), StringDecoder.decode("") + poolName);
                    } catch (Exception e) {
                        Logger2.log(StringDecoder.decode(""), e.getMessage());
                    }
                }
            }
        } else if (poolName.equals(StringDecoder.decode(""))) {
            int calcMax = 4;
            if (queue.size() >= calcMax) {
                if (getCorePoolSize() != calcMax) {
                    try {
                        setMaximumPoolSize(TaskExecutor.basePoolSize + calcMax);
                        setCorePoolSize(calcMax);
                        Logger2.log(StringDecoder.decode(""), StringDecoder.decode("") + poolName);
                    } catch (Exception e) {
                        Logger2.log(StringDecoder.decode(""), e.getMessage());
                    }
                }
            }
        }

    }

    @Override
    protected void afterExecute(Runnable r, Throwable t) {
        // Called on the worker thread after each task, so the shrink check follows completions
        // just as the grow check follows submissions.
        super.afterExecute(r, t);

        if (!TaskExecutor.isStatsEnabled() || TextUtils.isEmpty(poolName)) return;

        BlockingQueue<Runnable> queue = getQueue();
        if (queue == null) return;

        // 队列回落后按线程池名称缩容
        if (poolName.equals(StringDecoder.decode(""))) {
            if (queue.size() < 8) {
                if (getCorePoolSize() != 2) {
                    try {
                        setCorePoolSize(2);
                        setMaximumPoolSize(8);
                        Logger2.log(StringDecoder.decode(""), StringDecoder.decode("") + poolName);
                    } catch (Exception e) {
                        Logger2.log(StringDecoder.decode(""), e.getMessage());
                    }
                }
            }
        } else if (poolName.equals(StringDecoder.decode(""))) {
            // Core 0 lets every idle thread of the second pool end after the keep-alive time.
            if (queue.size() < 4) {
                if (getCorePoolSize() != 0) {
                    try {
                        setCorePoolSize(0);
                        setMaximumPoolSize(4);
                        Logger2.log(StringDecoder.decode(""), StringDecoder.decode("") + poolName);
                    } catch (Exception e) {
                        Logger2.log(StringDecoder.decode(""), e.getMessage());
                    }
                }
            }
        }
    }

    @Override
    public List<Runnable> shutdownNow() {
        // For the two exempt names nothing is stopped, and the returned list is empty, so callers
        // get no pending tasks back.
        if (StringDecoder.decode("").equals(poolName) || StringDecoder.decode("").equals(poolName))
            return Collections.emptyList();
        return super.shutdownNow();
    }

    @Override
    public void shutdown() {
        if (StringDecoder.decode("").equals(poolName) || StringDecoder.decode("").equals(poolName))
            return;
        super.shutdown();
    }

    /**
     * 获取线程池的名字
     */
    public String getName() {
        return poolName;
    }

    /**
     * With the defaults (one thread, 30 seconds keep-alive, unbounded queue) tasks run one at a
     * time. ThreadPoolExecutor adds threads past core only when the queue refuses a task, so an
     * unbounded queue grows only through the core-size changes made in execute.
     */
    public static class Builder {
        private String            name            = StringDecoder.decode("");
        private int               corePoolSize    = 1; // 缺省核心线程数为１
        private long              keepAliveTime   = 30L; // 缺省保活时长30秒
        private TimeUnit          timeUnit        = TimeUnit.SECONDS; // 缺省使用秒为计时单位
        private int               maximumPoolSize = 1; // 缺省线程池最大容量为１
        private BlockingQueue<Runnable> workQueue = null; // 缺省使用无限容量的工作队列
        private RejectedExecutionHandler rejectedHandler; // 拒绝任务处理器
        private ThreadFactory     threadFactory   = null; // 自定义的线程工厂
        /**
         * Builder has no setter for this or for threadFactory, so build passes NORM_PRIORITY to a
         * new NamedThreadFactory.
         */
        private int priority = Thread.NORM_PRIORITY;

        public Builder setName (String name) {
            this.name = name;
            return this;
        }

        public Builder setCorePoolSize2 (int corePoolSize) {
            this.corePoolSize = corePoolSize;
            return this;
        }

        public Builder setKeepAliveTime (long keepAliveTime) {
            this.keepAliveTime = keepAliveTime;
            return this;
        }

        public Builder setTimeUnit (TimeUnit timeUnit) {
            this.timeUnit = timeUnit;
            return this;
        }

        public Builder setMaximumPoolSize2 (int maximumPoolSize) {
            this.maximumPoolSize = maximumPoolSize;
            return this;
        }

        public Builder setWorkQueue (BlockingQueue<Runnable> workQueue) {
            this.workQueue = workQueue;
            return this;
        }

        public Builder setRejectedHandler (RejectedExecutionHandler handler) {
            this.rejectedHandler = handler;
            return this;
        }

        /**
         * Fills each unset dependency: a thread factory named after the pool, TaskExecutor's
         * shared rejection handler, and an unbounded LinkedBlockingQueue.
         */
        public ConfigurableThreadPool build () {
            if (threadFactory == null) {
                threadFactory = new NamedThreadFactory(priority, name);
            }
            if (rejectedHandler == null) {
                rejectedHandler = TaskExecutor.getRejectedHandler();
            }
            if (workQueue == null) {
                workQueue = new LinkedBlockingQueue<Runnable>();
            }
            return new ConfigurableThreadPool(name, corePoolSize, maximumPoolSize,
                keepAliveTime, timeUnit, workQueue, threadFactory, rejectedHandler);
        }
    }
}
