/*
 * Gathers one record per finished task into a shared queue and, once 60 have gathered or a flush
 * is forced, sends them to the event listener. Records are grouped by pool name, core size and max
 * size into totals, peaks and counts. Each flush then also counts live threads whose names carry a
 * given prefix and sends that total with a per-name breakdown.
 */
package com.bytedance.sdk.openadsdk.executor;

import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.report2.AdStatistics;
import com.bytedance.sdk.openadsdk.report2.EventRecord;
import com.bytedance.sdk.openadsdk.executor.stats.PoolRecord;
import com.hunting.matrix_callershow.StringDecoder;

import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 线程池资源统计器，按保存的任务数收集。
 */
public class ThreadPoolStatsReporter {

    /**
     * Shared by every pool and offered to from worker threads without a lock.
     */
    private static final ConcurrentLinkedQueue<PoolRecord> statsQueue = new ConcurrentLinkedQueue<>();

    public static void report(ConfigurableThreadPool pool, long waitDuration, long taskDuration) {
        if (null == pool) return;

        // Core and max sizes are sampled when the task finishes, so runs before and after a resize
        // fall into separate groups.
        statsQueue.offer(new PoolRecord(pool.getName(), pool.getCorePoolSize(), pool.getMaximumPoolSize(), waitDuration, taskDuration));

        // 收集满60条，则直接上报
        flush(false);
    }

    /**
     * 批量上报
     * @param force 是否立即上报
     */
    public static void flush(boolean force) {
        AdEventListener eventListener = TaskExecutor.getEventListener();
        // && binds tighter than ||, so this returns when the flush is unforced with under 60
        // records, or when there is no listener; 59 unforced records wait, 60 flush.
        if (!force && statsQueue.size() < 60 || null == eventListener) return;

        PoolRecord[] queue;
        // Only one thread copies and clears at a time; a second flusher then finds the queue empty
        // and returns.
        synchronized (statsQueue) {
            if (statsQueue.isEmpty()) return;

            queue = new PoolRecord[statsQueue.size()];
            queue = statsQueue.toArray(queue);
            statsQueue.clear();
        }

        if (0 != queue.length) {
            // 上报任务池每次的资源使用记录
            HashMap<String, AdStatistics> records = new HashMap<>();
            AdStatistics record;
            for (PoolRecord data : queue) {
                String key = buildKey(data.getName(), data.getCorePoolSize(), data.getMaxPoolSize());
                record = records.get(key);
                if (null == record) {
                    // The first record of a group supplies its wait and run times twice each and a
                    // count of 1, so later records only raise maxima and add to totals.
                    records.put(key, new AdStatistics(data.getName(), data.getCorePoolSize(), data.getMaxPoolSize(), data.getWaitTime(), data.getWaitTime(), data.getRunTime(), data.getRunTime(), 1));
                } else {
                    if (data.getWaitTime() > record.getMaxWaitTime()) record.setMaxWaitTime(data.getWaitTime()); // 更新最长的等待时长
                    record.addWaitTime(data.getWaitTime()); // 累计等待时长
                    if (data.getRunTime() > record.getMaxRunTime()) record.setMaxRunTime(data.getRunTime()); // 更新最长的执行时长
                    record.addRunTime(data.getRunTime()); // 累计执行时长
                    record.addTaskCount(1); // 任务+1
                }
            }

            for (AdStatistics data : records.values()) {
                if (data.getTaskCount() <= 0) continue; // 任务数为0时，忽略上报

                if (TextUtils.isEmpty(data.getName())) continue;

                String name = data.getName();
                // Only the two named pools get a peak thread count, read from TaskExecutor's
                // primary and secondary pools.
                if (name.equals(StringDecoder.decode(""))) {
                    data.setLargestPoolSize(((ThreadPoolExecutor) TaskExecutor.getPrimaryPool()).getLargestPoolSize()); // 峰值线程数
                } else if (name.equals(StringDecoder.decode(""))) {
                    data.setLargestPoolSize(((ThreadPoolExecutor) TaskExecutor.getSecondaryPool()).getLargestPoolSize()); // 峰值线程数
                }

                eventListener.onStatistics(data);
            }
        }

        // 上报线程数
        Set<Thread> threads = Thread.getAllStackTraces().keySet();
        int uiCount = 0;
        HashMap<String/*tag*/, Integer/*num*/> stats = new HashMap<>();
        for (Thread thread : threads) {
            String tag = thread.getName();
            if (TextUtils.isEmpty(tag)) continue;

            // Only names with the prefix are counted; uiCount is their total, and stats groups
            // them by exact full name.
            if (!tag.startsWith(StringDecoder.decode(""))) continue;

            uiCount++;

            // 线程归类分组
            Integer num = stats.get(tag);
            stats.put(tag, null == num ? 1 : num + 1);
        }

        // 线程明细上报
        JSONArray details = new JSONArray();
        int index = 0;
        for (String key : stats.keySet()) {
            try {
                // Each entry joins the thread count and the thread name through a separator.
                details.put(index, stats.get(key) + StringDecoder.decode("") + key);
                index++;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        String detailStr = details.toString();

        eventListener.onEvent(new EventRecord(uiCount, detailStr));
    }

    /**
     * Builds the grouping key, so records that match in name, core size and max size are merged.
     */
    private static String buildKey(String namePrefix, int coreSize, int maxSize) {
        return namePrefix + StringDecoder.decode("") + coreSize + StringDecoder.decode("") + maxSize;
    }
}
