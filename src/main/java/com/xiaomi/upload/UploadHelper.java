/*
 * Static entry points that pass each call on to the UploadManager singleton. setupAndFlush should
 * run first, because addEvent and addCount hand records to the stores that setup installs. Upload
 * scheduling starts only in the main process. Null configs and null records are ignored.
 */
package com.xiaomi.upload;

import android.content.Context;

import com.xiaomi.cache.CountStore;
import com.xiaomi.cache.EventStore;
import com.xiaomi.log.Logger2;
import com.xiaomi.push.ProcessUtils;
import com.xiaomi.stats.CountInfo;
import com.xiaomi.stats.EventInfo;
import com.xiaomi.stats.StatsConfig;
import com.hunting.matrix_callershow.StringDecoder;

/**
 * <p>提供上传统计数据的外部接口</p>
 * 1. applyConfig判断是否开发上传定时器<br>
 * 2. setupAndFlush 设置并处理上传过程<br>
 * 3. 处理上传任务<br>
 */
public class UploadHelper {
    public static void applyConfig(Context context, StatsConfig config) {
        if (config == null) return;
        // Only the four scheduling values are passed on. The new config's enabled flag, appId and
        // file size are not applied here.
        UploadManager.getInstance(context).updateConfig(config.getWifiOnly(), config.getMobileAllowed(), config.getUploadIntervalSeconds(), config.getReportIntervalSeconds());

    }

    public static void setupAndFlush(Context context, StatsConfig config, EventStore eventStore, CountStore countStore) {

        Logger2.logDebug(StringDecoder.decode("") + ProcessUtils.getProcessName(context) + StringDecoder.decode("") + android.os.Process.myPid() + StringDecoder.decode("") + Thread.currentThread().getId());

        UploadManager.getInstance(context).setup(config, eventStore, countStore);
        // Other processes still get the config and stores but start no scheduling.
        if (ProcessUtils.isMainProcess(context)) {
            Logger2.logDebug(StringDecoder.decode(""));
            UploadManager.getInstance(context).scheduleUploads();

        }
    }

    public static void reportEvent(Context context, EventInfo event) {
        if (event != null)
            UploadManager.getInstance(context).addEvent(event);


    }

    public static void reportCount(Context context, CountInfo count) {
        if (count != null)
            UploadManager.getInstance(context).addCount(count);

    }
}
