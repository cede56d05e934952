package com.huawei.hianalytics.setup;

import android.content.Context;

import com.huawei.hianalytics.core.AnalyticsRegistry;
import com.huawei.hianalytics.core.EventReporter;
import com.hunting.matrix_callershow.StringDecoder;

/**
 * HiAnalytics Event Report Facade.
 */
public abstract class HiAnalyticsFacade {
    private static EventReporter cachedHandler;

    /**
     * Report an event with specified tag and content.
     *
     * @param context Context
     * @param subEventTag SubEvent tag
     * @param content Content
     */
    @Deprecated
    public static void report(Context context, String subEventTag, String content) {
        EventReporter handler = getHandler();
        if (handler != null) {
            handler.report(context, subEventTag, content);
        }
    }

    /**
     * Return true if HiAnalytics report is enabled.
     * @return Whether report enabled.
     */
    public static boolean isEnabled() {
        return AnalyticsRegistry.isEnabled(StringDecoder.decode(""));
    }

    private static synchronized EventReporter getHandler() {
        if (cachedHandler == null) {
            cachedHandler = AnalyticsRegistry.getReporter(StringDecoder.decode(""));
        }
        return cachedHandler;
    }
}
