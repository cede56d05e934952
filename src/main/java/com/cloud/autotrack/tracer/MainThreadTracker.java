/*
 * Forwards plain and ad events to the TrackCollector only when AutoTracker is initialized and the
 * call runs on the main looper; any other call is dropped silently, without an error.
 */
package com.cloud.autotrack.tracer;

import android.os.Looper;
import android.support.annotation.MainThread;
import android.support.annotation.Nullable;

import com.cloud.autotrack.tracer.collect.core.TrackCollector;
import com.cloud.typedef.TrackType;

public class MainThreadTracker {
    @MainThread
    public static void trackEvent(String event) {
        if (AutoTracker.isInitialized() && Looper.myLooper() == Looper.getMainLooper()) {
            TrackCollector.getInstance().track(event);
        }
    }

    @MainThread
    public static void trackAdEvent(TrackType.Ad ad, String event, @Nullable String label, @Nullable String value) {
        if (AutoTracker.isInitialized() && Looper.myLooper() == Looper.getMainLooper()) {
            TrackCollector.getInstance().trackAd(ad, event, label, value, null);
        }
    }
}
