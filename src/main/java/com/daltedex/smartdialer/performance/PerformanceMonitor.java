/*
 * Static logging helpers tied to one launch. sLaunchId is a random UUID fixed when the class
 * loads, named timestamps collect in order until cleared, and the foreground flag set by
 * onAppForeground and onAppBackground is logged when start-up finishes.
 */
package com.daltedex.smartdialer.performance;

import android.os.Handler;
import android.os.Looper;

import com.daltedex.base.tplog.TLog;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Start-up and page timestamps of this launch, and memory snapshots, written to the log.
 */
public class PerformanceMonitor {
    private static final String TAG = "PerformanceMonitor";
    private static final String sLaunchId = UUID.randomUUID().toString();
    /**
     * LinkedHashMap keeps steps in the order they were first recorded. Recording a name again
     * replaces its time but keeps its place; e.g. a, b, then a again logs {a=newer, b=...}.
     */
    private static final Map<String, Long> sTimestamps = new LinkedHashMap<>();
    private static boolean sForeground;

    public static String getLaunchId() {
        return sLaunchId;
    }

    public static synchronized void recordTimestamp(String name, long timestamp) {
        sTimestamps.put(name, timestamp);
        TLog.i(TAG, "timestamp " + name + "=" + timestamp);
    }

    public static synchronized void clearPageEnterTimestamp() {
        // Clears every recorded step, not only page-enter ones.
        sTimestamps.clear();
    }

    public static void onAppForeground() {
        sForeground = true;
    }

    public static void onAppBackground() {
        sForeground = false;
    }

    /** Logs the start-up steps taken so far, once start-up has finished. */
    public static synchronized void startCheckStartupException() {
        // The map prints through its toString, e.g. steps={launch=100, main=250}.
        TLog.i(TAG, "startup finished, foreground=" + sForeground + " steps=" + sTimestamps);
    }

    /** Logs the memory in use after the delay. */
    public static void monitorMemoryUsage(final String tag, long delayMillis) {
        // Posting to the main looper lets this be called from any thread; the sample is taken on
        // the main thread after delayMillis.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Runtime runtime = Runtime.getRuntime();
                // Used memory is this runtime's total heap minus its free heap, in bytes.
                TLog.i(TAG, "memory " + tag + " used=" + (runtime.totalMemory() - runtime.freeMemory()));
            }
        }, delayMillis);
    }
}
