/*
 * Sends cache-related analytics events for an ad through AdEventLogger: a plain event, a timing
 * event with total and unzip durations, and an error event with a code and message. Each method
 * returns without logging when the ad is null or when both of its report flags are off, so callers
 * can pass any ad without checking first.
 */
package com.bytedance.sdk.openadsdk.core.cache;

import android.content.Context;

import com.bytedance.sdk.openadsdk.cache2.AdEventLogger;
import com.bytedance.sdk.openadsdk.core.model.AdInfo;
import com.hunting.matrix_callershow.StringDecoder;

import java.util.HashMap;
import java.util.Map;

/**
 * 事件上报工具类
 */
public class CacheEventReporter {

    /**
     * 上报事件
     */
    public static void reportEvent(Context context, AdInfo adInfo) {
        if (adInfo == null) return;
        // Either flag being on is enough to log; only when both are off is the event dropped.
        if (!adInfo.isPrimaryReportEnabled() && !adInfo.isSecondaryReportEnabled()) return;
        // 预加载开始
        AdEventLogger.logEvent(context, adInfo,
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                null);
    }

    /**
     * 上报耗时
     */
    public static void reportTiming(Context context, AdInfo adInfo, long totalTime, long unzipTime) {
        if (adInfo == null) return;
        if (!adInfo.isPrimaryReportEnabled() && !adInfo.isSecondaryReportEnabled()) return;
        // The two durations are stored as boxed longs exactly as the caller passed them, so a
        // caller with no timing data reports zeros.
        Map<String, Object> extra = new HashMap<>();
        extra.put(StringDecoder.decode(""), totalTime);
        extra.put(StringDecoder.decode(""), unzipTime);
        AdEventLogger.logEvent(context, adInfo,
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                extra);
    }

    /**
     * 上报错误
     */
    public static void reportError(Context context, AdInfo adInfo, int errorCode, String msg) {
        if (adInfo == null) return;
        if (!adInfo.isPrimaryReportEnabled() && !adInfo.isSecondaryReportEnabled()) return;
        // msg may be null; a HashMap accepts null values, so the entry is still added and sent.
        Map<String, Object> extra = new HashMap<>();
        extra.put(StringDecoder.decode(""), errorCode);
        extra.put(StringDecoder.decode(""), msg);
        AdEventLogger.logEvent(context, adInfo,
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                extra);
    }
}
