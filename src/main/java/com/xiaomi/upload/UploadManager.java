/*
 * A singleton that holds the active StatsConfig and the event and count stores. An incoming record
 * goes to an UploadJob on a single-thread executor, and a flush task is posted 30 seconds later.
 * wifiOnly gates the event path and mobileAllowed gates the count path. While a path's flag is
 * false, its records, flushes and periodic scheduling are skipped. setup must come before the add
 * and flush methods, which use the stores it installs.
 */
package com.xiaomi.upload;

import android.content.Context;

import com.xiaomi.cache.CountStore;
import com.xiaomi.cache.EventStore;
import com.xiaomi.log.Logger2;
import com.xiaomi.push.CountScheduleJob;
import com.xiaomi.push.EventScheduleJob;
import com.xiaomi.push.FlushJob;
import com.xiaomi.push.MessageScheduler;
import com.xiaomi.push.PrefsHelper;
import com.xiaomi.push.SystemInfo;
import com.xiaomi.push.UploadJob;
import com.xiaomi.stats.BaseInfo;
import com.xiaomi.stats.CountInfo;
import com.xiaomi.stats.EventInfo;
import com.xiaomi.stats.StatsConfig;
import com.hunting.matrix_callershow.StringDecoder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * <p>封装上传策略</p>
 */
public class UploadManager {

    Context context;
    /**
     * volatile, so that the double-checked lock in getInstance publishes a fully built object.
     */
    private static volatile UploadManager instance;
    EventStore eventStore;
    CountStore countStore;


    private UploadManager(Context context) {
        this.context = context;
    }

    /**
     * One worker thread, so upload and flush jobs run in the order they were submitted.
     */
    ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * 获取UploadManager实例
     */
    public static UploadManager getInstance(Context context) {
        if (instance == null) {
            synchronized (UploadManager.class) {
                if (instance == null) {
                    // The first caller's context is kept; contexts passed by later callers are
                    // ignored.
                    instance = new UploadManager(context);
                }

            }
        }
        return instance;
    }


    private void postDelayed(Runnable runnable, int seconds) {
        MessageScheduler.getInstance(context).postDelayed(runnable, seconds);

    }

    private void scheduleEventUpload() {
        // Event scheduling is gated on wifiOnly, the same flag addEvent checks.
        if (!getInstance(context).getConfig().getWifiOnly()) return;
        EventScheduleJob job = new EventScheduleJob(context);
        // Cast to int, then raised to at least 1800 seconds. For example, 600 becomes 1800 and
        // 86400 stays.
        int schedulerSeconds = (int) getInstance(context).getConfig().getUploadIntervalSeconds();
        //如果定时上传的间隔设置得太小，则改为至少30分钟
        if (schedulerSeconds < 1800)
            schedulerSeconds = 1800;
        long lastUploadTime = PrefsHelper.getInstance(context).getLong(StringDecoder.decode(""), StringDecoder.decode(""), 0L);
        // If more than one interval has passed since the stored last upload time (0 when none is
        // stored), an extra upload is posted 10 seconds out.
        if ((System.currentTimeMillis() - lastUploadTime) > schedulerSeconds * 1000)
            MessageScheduler.getInstance(context).postDelayed(new EventUploadRunnable(this, job), 10);
        // Locking on the class stops concurrent callers from interleaving the schedule, cancel and
        // reschedule steps.
        synchronized (UploadManager.class) {
            boolean ret = MessageScheduler.getInstance(context).schedule(job, schedulerSeconds);
            //原子性保证
            if (!ret) {
                // When schedule reports failure, id 100886 is cancelled and the job is scheduled
                // again. updateConfig cancels the same id when wifiOnly is turned off.
                MessageScheduler.getInstance(context).cancel(100886);
                MessageScheduler.getInstance(context).schedule(job, schedulerSeconds);
            }

        }
    }


    /**
     * 安排计数数据定时上传
     */
    private void scheduleCountUpload() {

        // This mirrors event scheduling but uses mobileAllowed, the report interval, id 100887 and
        // a 15-second delay.
        if (!getInstance(context).getConfig().getMobileAllowed()) return;
        CountScheduleJob job = new CountScheduleJob(context);
        int schedulerSeconds = (int) getInstance(context).getConfig().getReportIntervalSeconds();
        //如果定时上传的间隔设置得太小，则改为至少30分钟
        if (schedulerSeconds < 1800)
            schedulerSeconds = 1800;

        long lastUploadTime = PrefsHelper.getInstance(context).getLong(StringDecoder.decode(""), StringDecoder.decode(""), 0L);
        if (System.currentTimeMillis() - lastUploadTime > schedulerSeconds * 1000)
            MessageScheduler.getInstance(context).postDelayed(new CountUploadRunnable(this, job), 15);
        synchronized (UploadManager.class) {

            boolean ret = MessageScheduler.getInstance(context).schedule(job, schedulerSeconds);
            if (!ret) {
                MessageScheduler.getInstance(context).cancel(100887);
                MessageScheduler.getInstance(context).schedule(job, schedulerSeconds);
            }
        }

    }

    private StatsConfig config;

    public synchronized StatsConfig getConfig() {
        if (config == null) {
            config = StatsConfig.createDefault(context);
        }
        return config;
    }

    public void setup(StatsConfig config, EventStore eventStore, CountStore countStore) {
        this.config = config;
        this.eventStore = eventStore;
        this.countStore = countStore;
        // Hands this manager's maps to the stores. Repeated setup calls give new stores the same
        // map objects.
        this.eventStore.setEventMap(eventMap);
        this.countStore.setCountMap(countMap);
    }

    private HashMap<String, HashMap<String, BaseInfo>> countMap = new HashMap<String, HashMap<String, BaseInfo>>();
    private HashMap<String, ArrayList<BaseInfo>> eventMap = new HashMap<String, ArrayList<BaseInfo>>();

    public void addEvent(EventInfo info) {
        if (getConfig().getWifiOnly()) {
            UploadJob job = new UploadJob(context, info, this.eventStore);
            executor.execute(job);
            // One EventFlushTask is posted for each added event.
            this.postDelayed(new EventFlushTask(this), 30);

        }
    }

    public void addCount(CountInfo info) {
        if (getConfig().getMobileAllowed()) {
            UploadJob job = new UploadJob(context, info, this.countStore);
            executor.execute(job);
            this.postDelayed(new CountFlushTask(this), 30);
        }
    }

    public void updateConfig(boolean wifiOnly, boolean mobileAllowed, long uploadIntervalSeconds, long reportIntervalSeconds) {
        StatsConfig tmp = config;
        // Acts only when a config exists and at least one of the four values differs, so a call
        // before setup does nothing.
        if (tmp != null && (wifiOnly != tmp.getWifiOnly() || mobileAllowed != tmp.getMobileAllowed() || uploadIntervalSeconds != tmp.getUploadIntervalSeconds() || reportIntervalSeconds != tmp.getReportIntervalSeconds())) {
            // The old values are saved first, so the checks below can tell whether a path was just
            // switched on or its interval changed.
            long interval1 = tmp.getUploadIntervalSeconds();
            long interval2 = tmp.getReportIntervalSeconds();
            boolean enabled1 = tmp.getWifiOnly();
            boolean enabled2 = tmp.getMobileAllowed();
            // The rebuilt config keeps the old enabled flag and resets appId to the default.
            // maxFileSize is left unset, so it becomes 1 MiB.
            tmp = StatsConfig.newBuilder().setAppId(SystemInfo.getDefaultAppId(context)).setEnabled(tmp.getEnabled()).setWifiOnly(wifiOnly).setUploadIntervalSeconds(uploadIntervalSeconds).setMobileAllowed(mobileAllowed).setReportIntervalSeconds(reportIntervalSeconds).build(context);
            config = tmp;
            if (!config.getWifiOnly()) {
                MessageScheduler.getInstance(context).cancel(100886);

            } else {
                // Reschedules only if events were off before or the interval changed. For example,
                // going from 86400 to 3600 with wifiOnly on both times triggers it.
                if (!enabled1 || interval1 != tmp.getUploadIntervalSeconds()) {
                    Logger2.logDebug(context.getPackageName() + StringDecoder.decode("") + tmp.getUploadIntervalSeconds());
                    scheduleEventUpload();
                }
            }
            if (!config.getMobileAllowed()) {
                MessageScheduler.getInstance(context).cancel(100887);
            } else {
                if (!enabled2 || interval2 != tmp.getReportIntervalSeconds()) {
                    Logger2.logDebug(context.getPackageName() + StringDecoder.decode("") + tmp.getReportIntervalSeconds());
                    scheduleCountUpload();
                }
            }

        }

    }

    public void scheduleUploads() {
        UploadManager.getInstance(context).scheduleEventUpload();
        UploadManager.getInstance(context).scheduleCountUpload();
    }

    public void flushEvents() {
        // Unlike EventFlushTask, this runs a FlushJob on the executor at once, with no delay.
        if (getConfig().getWifiOnly()) {
            FlushJob job = new FlushJob();
            job.setContext(context);
            job.setStore(eventStore);
            executor.execute(job);
        }
    }

    public void flushCounts() {
        if (getConfig().getMobileAllowed()) {
            FlushJob job = new FlushJob();
            job.setStore(countStore);
            job.setContext(context);
            executor.execute(job);
        }
    }


}
