/*
 * Queues ad event reports and runs them in the background. submit wraps each report in a
 * ReportTask and schedules it at once on the shared scheduled executor. A ScheduledTask with mode
 * 100 hands the task to handleTask. handleTask polls AdUtils2.isAvailable every baseDelayMs: while
 * it returns true the task is rescheduled until the attempt limit is passed, then it runs with
 * needRetry false; as soon as it returns false the task runs with needRetry true. The task's
 * needRetry flag picks the event name it sends, and on the main path it also decides whether the
 * report is saved through CacheUtils.
 */
package com.bytedance.sdk.openadsdk.cache2;

import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.core.AppContextHolder;
import com.bytedance.sdk.openadsdk.core.model.AdInfo;
import com.bytedance.sdk.openadsdk.executor.TaskExecutor;
import com.bytedance.sdk.openadsdk.utils.AdUtils2;
import com.bytedance.sdk.openadsdk.utils.CacheUtils;
import com.bytedance.sdk.openadsdk.utils.Logger2;
import com.hunting.matrix_callershow.StringDecoder;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class ReportScheduler {

    /**
     * Volatile, so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile ReportScheduler instance;
    private RetryConfig retryConfig = RetryConfig.create();
    /**
     * Passed by reference into every task created by submit.
     */
    private Map<String, Object> extraParams;

    private ReportScheduler() {
    }

    public static ReportScheduler getInstance() {
        if (instance == null) {
            synchronized (ReportScheduler.class) {
                if (instance == null) {
                    instance = new ReportScheduler();
                }
            }
        }
        return instance;
    }

    public void submit(AdInfo adInfo, String tag, boolean useSecondaryApi) {
        ReportTask task = ReportTask.create(adInfo, tag, extraParams, useSecondaryApi);
        // The 100 here must match the mode that ScheduledTask.run checks, or the task is silently
        // dropped.
        TaskExecutor.getScheduledExecutor().schedule(new ScheduledTask(100, task), 0, TimeUnit.MILLISECONDS);
    }

    /**
     * Each pass adds one attempt and compares attempts times baseDelayMs against maxDelayMs. With
     * 500 and 5000, attempts 1 to 10 give 500 to 5000 and are rescheduled 500 ms later; attempt 11
     * gives 5500, so the task runs with needRetry false. That is about ten re-checks over roughly
     * five seconds.
     */
    private void scheduleRetry(ReportTask task) {
        if (task == null) {
            return;
        }
        task.incrementAttempt();
        long totalDelay = task.getAttemptCount() * retryConfig.baseDelayMs;
        if (totalDelay > retryConfig.maxDelayMs) {
            task.setNeedRetry(false);
            runTask(task);
            return;
        }
        // The delay between checks is always baseDelayMs; the growing product is used only for the
        // cut-off test.
        TaskExecutor.getScheduledExecutor().schedule(new ScheduledTask(100, task), retryConfig.baseDelayMs, TimeUnit.MILLISECONDS);
    }

    private void handleTask(ReportTask task) {
        if (task == null) {
            return;
        }
        // A false result skips all waiting, and the task runs at once with needRetry set to true.
        boolean canUseNetwork = AdUtils2.isAvailable();
        if (canUseNetwork) {
            scheduleRetry(task);
        } else {
            task.setNeedRetry(true);
            runTask(task);
        }
    }

    private void runTask(ReportTask task) {
        if (task == null) {
            return;
        }
        TaskExecutor.execute(task, 5);
    }

    /**
     * Writes the current time, the ad as a JSON string and the tag through CacheUtils. A null ad
     * or an empty tag stores nothing. If toJson returns null, only the time is stored.
     */
    private static void saveReport(AdInfo adInfo, String tag) {
        if (adInfo == null || TextUtils.isEmpty(tag)) {
            return;
        }
        CacheUtils.saveTime(System.currentTimeMillis());
        JSONObject extras = adInfo.toJson();
        if (extras == null) {
            return;
        }
        String extrasStr = extras.toString();
        CacheUtils.saveAdData(extrasStr);
        CacheUtils.saveTag(tag);
    }

    private static class RetryConfig {
        public int baseDelayMs;
        public int maxDelayMs;
        public int stepDelayMs;
        public int minIntervalMs;

        public RetryConfig() {
            baseDelayMs = 500;
            maxDelayMs = 5000;
            stepDelayMs = 1000;
            minIntervalMs = 300;
        }

        public static RetryConfig create() {
            return new RetryConfig();
        }
    }

    /**
     * Runnable that sends one report. Its attempt count is atomic because it is changed from the
     * executor threads that run each scheduled check.
     */
    private static class ReportTask implements Serializable, Runnable {
        public final AtomicInteger attemptCount = new AtomicInteger(0);
        public final AtomicBoolean needRetry = new AtomicBoolean(false);
        public AdInfo adInfo;
        public String tag;
        public Map<String, Object> extras;
        public boolean useSecondaryApi;

        public ReportTask() {
        }

        public ReportTask(AdInfo adInfo, String tag, Map<String, Object> extras, boolean useSecondaryApi) {
            this.adInfo = adInfo;
            this.tag = tag;
            this.extras = extras;
            this.useSecondaryApi = useSecondaryApi;
        }

        public static ReportTask create(AdInfo adInfo, String tag, Map<String, Object> extras, boolean useSecondaryApi) {
            return new ReportTask(adInfo, tag, extras, useSecondaryApi);
        }

        public ReportTask setNeedRetry(boolean retry) {
            needRetry.set(retry);
            return this;
        }

        @Override
        public void run() {
            // An incomplete task logs and stops, so neither report path runs.
            if (adInfo == null || TextUtils.isEmpty(tag) || needRetry == null) {
                Logger2.log(StringDecoder.decode(""));
                return;
            }
            // The secondary path sends a basic event whose name depends on needRetry. It never
            // passes the extras map and never saves the report.
            if (useSecondaryApi) {
                Logger2.debug(StringDecoder.decode(""), StringDecoder.decode("") + needRetry.get());
                String event = needRetry.get() ? StringDecoder.decode("") : StringDecoder.decode("");
                AdEventLogger.reportBasicEventAlt(AppContextHolder.getContext(), adInfo, tag, event);
                return;
            }
            String marker = needRetry.get() ? StringDecoder.decode("") : StringDecoder.decode("");
            AdEventLogger.reportEventSafe(AppContextHolder.getContext(), adInfo, tag, marker, extras);
            // The report is saved only when needRetry is true, meaning the task reached here
            // through the isAvailable-false branch.
            if (needRetry == null || !needRetry.get() || adInfo == null) {
                return;
            }
            ReportScheduler.saveReport(adInfo, tag);
        }

        public int getAttemptCount() {
            return attemptCount.get();
        }

        public void incrementAttempt() {
            attemptCount.incrementAndGet();
        }
    }

    /**
     * Inner rather than static so that run can reach the outer scheduler's handleTask; mode 100 is
     * the only mode acted on.
     */
    private class ScheduledTask implements Runnable {

        private int mode;
        private ReportTask task;

        public ScheduledTask(int mode, ReportTask task) {
            this.mode = mode;
            this.task = task;
        }

        @Override
        public void run() {
            if (mode == 100 && task != null) {
                handleTask(task);
            }
        }
    }
}
