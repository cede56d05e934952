/*
 * Starts AutoTracker and keeps an app session id that follows foreground and background changes,
 * all in static fields. init must run first: it registers a listener that copies each tracker
 * record into an Object map, dumps it in debug builds and forwards it through
 * StatRecorder.recordWithType, and it supplies the session id and UsageRecorder's time. onAppFront
 * and onAppBackground do nothing until AutoTracker is initialized; going to background posts a
 * delayed session reset, and returning cancels it and makes a new id when the gap exceeded the
 * limit.
 */
package com.daltedex.dialer.base.ubt;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.MainThread;
import android.util.Log;

import com.cloud.autotrack.tracer.AutoTracker;
import com.cloud.autotrack.tracer.SystemInfo;
import com.cloud.autotrack.tracer.UsageRecordListener;
import com.daltedex.dialer.base.AppUtils;
import com.daltedex.dialer.base.advertisement.util.MD5Util;
import com.daltedex.dialer.base.pref.PrefEssentialUtil;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.usage.UsageRecorder;
import com.hunting.matrix_callershow.StringDecoder;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class TracerWrapper {
    /**
     * 120000 ms (two minutes) serves as the reset delay, the new-id threshold and AutoTracker's
     * session timeout.
     */
    private static final long MAX_ALLOWABLE_INTERVAL = 120000;
    private static String sAppSession = StringDecoder.decode("");
    private static String sProcess = "";
    private static Handler sHandler = new Handler(Looper.getMainLooper());
    /**
     * Starts at 0, so the first onAppFront makes a new id whenever elapsedRealtime is already past
     * 120000.
     */
    private static long sLastBackgroundTime = 0;

    // resets the session once the app has stayed in background long enough
    private static Runnable enterBackgroundRunnable = new Runnable() {
        @Override
        public void run() {
            sAppSession = StringDecoder.decode("");
        }
    };

    public static void init(Application application, String process) {
        sProcess = process;
        AutoTracker.init(application, AppUtils.isDebug(), new UsageRecordListener() {
            @Override
            public void onUsageRecord(String type, String action, Map<String, String> data) {
                // Copied entry by entry because recordWithType takes Object values.
                Map<String, Object> map = new HashMap<>();
                for(Map.Entry<String, String> entry: data.entrySet()) {
                    map.put(entry.getKey(),entry.getValue());
                }
                if(AppUtils.isDebug()) {
                    // The dump reads the original string map, not the copy.
                    Log.w(StringDecoder.decode(""), TracerDump.dump(action, data));
                }
                StatRecorder.recordWithType(type, action, map);
            }

            @Override
            public String getSessionID() {
                return sAppSession;
            }

            @Override
            public long getTimeStamp() {
                return UsageRecorder.getReasonableTime();
            }
        });
        AutoTracker.getInstance().setSessionTimeout(MAX_ALLOWABLE_INTERVAL);
    }

    @MainThread
    public static void onAppFront(WeakReference<Activity> currentActivity) {
        if(!AutoTracker.isInitialized()) return;
        // Cancels a pending reset, so a short trip to background keeps the session.
        sHandler.removeCallbacks(enterBackgroundRunnable);
        // Background at 1,000,000 and front at 1,150,000 gives 150,000 > 120,000, so a new id;
        // front at 1,100,000 keeps it.
        if((SystemClock.elapsedRealtime() - sLastBackgroundTime > MAX_ALLOWABLE_INTERVAL)) {
            refreshAppSessionId();
        }
        SystemInfo systemInfo = AutoTracker.getInstance().getAnalyzer();
        if (systemInfo != null) {
            systemInfo.onAppFront(currentActivity);
        }
    }

    @MainThread
    public static void onAppBackground(WeakReference<Activity> currentActivity) {
        if(!AutoTracker.isInitialized()) return;
        sLastBackgroundTime = SystemClock.elapsedRealtime();
        SystemInfo systemInfo = AutoTracker.getInstance().getAnalyzer();
        if (systemInfo != null) {
            systemInfo.onAppBackground(currentActivity);
        }
        // Fires only if onAppFront does not cancel it within 120 seconds.
        sHandler.postDelayed(enterBackgroundRunnable, MAX_ALLOWABLE_INTERVAL);
    }

    public static String getAppSession() {
        return sAppSession;
    }

    /**
     * MD5 of a stored preference value, the current wall time and the process name with
     * separators, so ids differ per process and per refresh.
     */
    private static void refreshAppSessionId() {
        String mac = PrefEssentialUtil.getKeyString(StringDecoder.decode(""), "");
        long timeStamp = System.currentTimeMillis();
        sAppSession = MD5Util.getMD5(mac + StringDecoder.decode("") + timeStamp + StringDecoder.decode("") + sProcess);
    }

}
